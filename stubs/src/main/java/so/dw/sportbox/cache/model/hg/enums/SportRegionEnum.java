/* Stand-in for so.dw.sportbox.cache.model.hg.enums.SportRegionEnum of the outside sportbox library (not served by any
 * registry): the region of a data set (live, today, morning); only the members the gather server calls. */
package so.dw.sportbox.cache.model.hg.enums;

public enum SportRegionEnum {
	LIVE, TODAY, MORNING;

	public String getCode() {
		return name();
	}

	public String getTrans() {
		return name();
	}
}
