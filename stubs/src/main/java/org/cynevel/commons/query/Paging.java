/* Stand-in for the maker's org.cynevel.commons.query.Paging (not served by any registry): page number and size in,
 * total count set by the service, cal() works out the page count and the row offset for LIMIT/OFFSET. */
package org.cynevel.commons.query;

import java.io.Serializable;

public class Paging implements Serializable {

	private static final long serialVersionUID = 1L;

	/** first page is 1 */
	private int pageNo = 1;
	private int pageSize = 20;
	private long totalCount;
	private long totalPage;
	private long offset;

	/** Page count from the total; the page number is kept within 1..page count; offset of the page's first row. */
	public void cal() {
		if (pageSize < 1) {
			pageSize = 20;
		}
		totalPage = (totalCount + pageSize - 1) / pageSize;
		if (pageNo > totalPage) {
			pageNo = (int) totalPage;
		}
		if (pageNo < 1) {
			pageNo = 1;
		}
		offset = (long) (pageNo - 1) * pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public long getTotalPage() {
		return totalPage;
	}

	public long getOffset() {
		return offset;
	}
}
