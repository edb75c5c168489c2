package com.belnedor.fuji.fragment.note.search;

/**
 * Receives the number of notes matched by each filter pass, for display.
 */
public interface searchResultListenter {

	/**
	 * 更新搜索结果显示
	 * @param count 搜索结果个数
	 */
 void updataSearchResult(int count);

}
