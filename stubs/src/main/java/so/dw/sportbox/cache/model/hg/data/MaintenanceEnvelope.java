/* Stand-in for so.dw.sportbox.cache.model.hg.data.MaintenanceEnvelope of the outside sportbox library (not served by
 * any registry): a maintenance notice inside a result; the gather server only tests for the type. */
package so.dw.sportbox.cache.model.hg.data;

import java.io.Serializable;

public class MaintenanceEnvelope implements Serializable {
	private static final long serialVersionUID = 1L;
}
