/*
 * Generic result of one collection pass. It holds rows of a SportBase subtype with their header
 * descriptions, paging and timeout flags, a parse status, raw array data, a start date and an
 * extension map. The row list, the header list and the extension map have no setters and are
 * created on first get, so callers fill them through the returned references. Their getters never
 * return null.
 */
package org.cynevel.gather.model.sport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataModel<E extends SportBase> implements Serializable {

	// 添加抓取的数据类型
	private String type;

	// 采集类型枚举
	private CollectTypeEnum collectTypeEnum;

	// 采集模式
	private int typeId;

	// 当前页(或第几局)
	private String page;

	// 当前局数(或第几局)
	private int gameNumber;

	// 是否超时
	private boolean isTimeOut;

	// 是否最后一页
	private boolean isLastPage;

	// 解析状态
	private boolean analyseStatus;

	// 所有数组数据
	private String arrayData;

	// 队伍数据
	private List<E> data;

	// 数据头信息描述
	private List<Header> headers;

	// 输出的主日期
	private Date startTime;

	// 扩展字段
	private Map<String, Object> extendMap;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public CollectTypeEnum getCollectTypeEnum() {
		return collectTypeEnum;
	}

	public void setCollectTypeEnum(CollectTypeEnum collectTypeEnum) {
		this.collectTypeEnum = collectTypeEnum;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public int getGameNumber() {
		return gameNumber;
	}

	public void setGameNumber(int gameNumber) {
		this.gameNumber = gameNumber;
	}

	/**
	 * The boolean flags use "is" getters, so BeanUtils.copyProperties, which picks only "get"
	 * methods, does not copy them.
	 */
	public boolean isTimeOut() {
		return isTimeOut;
	}

	public void setTimeOut(boolean timeOut) {
		isTimeOut = timeOut;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean lastPage) {
		isLastPage = lastPage;
	}

	public boolean isAnalyseStatus() {
		return analyseStatus;
	}

	public void setAnalyseStatus(boolean analyseStatus) {
		this.analyseStatus = analyseStatus;
	}

	public String getArrayData() {
		return arrayData;
	}

	public void setArrayData(String arrayData) {
		this.arrayData = arrayData;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * Creates an empty ArrayList on the first call. Because there is no setter, rows are added to
	 * the returned list, and BeanUtils.copyProperties skips this property.
	 */
	public List<E> getData() {
		if (this.data == null) {
			this.data = new ArrayList<>();
		}
		return data;
	}

	public List<Header> getHeaders() {
		if (headers == null) {
			headers = new ArrayList<Header>();
		}
		return headers;
	}

	/**
	 * 扩展Map,尽量少放数据
	 */
	public Map<String, Object> getExtendMap() {
		// Created on the first call, so an object that was never asked for it still holds null
		// when serialized.
		if (extendMap == null) {
			extendMap = new HashMap<String, Object>();
		}
		return extendMap;
	}
}
