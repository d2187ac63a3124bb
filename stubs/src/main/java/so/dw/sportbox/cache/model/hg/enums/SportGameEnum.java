/* Stand-in for so.dw.sportbox.cache.model.hg.enums.SportGameEnum of the outside sportbox library (not served by any
 * registry): the game of a data set; only the members the gather server calls
 * (DataEnvelope's getter returns it; its constants are named nowhere in the repository). */
package so.dw.sportbox.cache.model.hg.enums;

public enum SportGameEnum {
	;

	public String getTrans() {
		return name();
	}
}
