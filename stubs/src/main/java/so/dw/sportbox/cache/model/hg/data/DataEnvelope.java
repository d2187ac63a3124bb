/* Stand-in for so.dw.sportbox.cache.model.hg.data.DataEnvelope of the outside sportbox library (not served by any
 * registry): one collected data set as the gather server reads it inside a result; only the members the server calls. */
package so.dw.sportbox.cache.model.hg.data;

import java.io.Serializable;

import so.dw.sportbox.cache.model.hg.data.param.TimeEnvelope;
import so.dw.sportbox.cache.model.hg.enums.CollectSubTypeEnum;
import so.dw.sportbox.cache.model.hg.enums.DataRegionTypeEnum;
import so.dw.sportbox.cache.model.hg.enums.SportGameEnum;
import so.dw.sportbox.cache.model.hg.enums.SportRegionEnum;

public class DataEnvelope implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean analyseStatus;
	private SportRegionEnum sportRegionEnum;
	private SportGameEnum sportGameEnum;
	private DataRegionTypeEnum dataRegionTypeEnum;
	private CollectSubTypeEnum collectSubTypeEnum;
	private String type;
	private TimeEnvelope timeEnvelope = new TimeEnvelope();
	private Object data;

	public boolean isAnalyseStatus() {
		return analyseStatus;
	}

	public SportRegionEnum getSportRegionEnum() {
		return sportRegionEnum;
	}

	public SportGameEnum getSportGameEnum() {
		return sportGameEnum;
	}

	public DataRegionTypeEnum getDataRegionTypeEnum() {
		return dataRegionTypeEnum;
	}

	public CollectSubTypeEnum getCollectSubTypeEnum() {
		return collectSubTypeEnum;
	}

	public String getType() {
		return type;
	}

	public TimeEnvelope getTimeEnvelope() {
		return timeEnvelope;
	}

	public Object getData() {
		return data;
	}

	public void setAnalyseStatus(boolean analyseStatus) {
		this.analyseStatus = analyseStatus;
	}

	public void setSportRegionEnum(SportRegionEnum sportRegionEnum) {
		this.sportRegionEnum = sportRegionEnum;
	}

	public void setCollectSubTypeEnum(CollectSubTypeEnum collectSubTypeEnum) {
		this.collectSubTypeEnum = collectSubTypeEnum;
	}
}
