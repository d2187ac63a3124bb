/* Stand-in for so.dw.sportbox.cache.model.hg.enums.CollectSubTypeEnum of the outside sportbox library (not served by any
 * registry): the kind of a collected data set; only the members the gather server calls. */
package so.dw.sportbox.cache.model.hg.enums;

public enum CollectSubTypeEnum {
	ODDS, ANNOUNCEMENT, RESULT;

	public String getTrans() {
		return name();
	}
}
