/* Stand-in for so.dw.sportbox.cache.model.hg.enums.DataRegionTypeEnum of the outside sportbox library (not served by any
 * registry): the region type of a data set; only the members the gather server calls
 * (DataEnvelope's getter returns it; its constants are named nowhere in the repository). */
package so.dw.sportbox.cache.model.hg.enums;

public enum DataRegionTypeEnum {
	;

	public String getTrans() {
		return name();
	}
}
