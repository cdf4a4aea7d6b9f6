/*
 * Holds one response of the list request: a pages value and a list of DataBean entries, each a
 * plain set of fields with one getter and one setter apiece. The list fragments take getData,
 * append later pages to it, and store the DataBean list as JSON through Gson, reading it back when
 * a request fails.
 */
package com.ixtania.pterocarpus.bean;

import java.util.List;

public class DataModel{

	private String pages;
	private List<DataBean> data;
	public List<DataBean> getData() {
		return data;
	}

	public String getPages() {
		return pages;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	/**
	 * Gson writes and reads these entries by field name, so renaming a field changes the cached
	 * JSON keys, and older cached values for that field would no longer be filled in.
	 */
	public static class DataBean {

		private int type;
		private String num;
		private String src1;
		private String src;
		private String src2;
		private String id;
		private String title;
		private String descript;
		private String datetime;
		private String editor;

		public void setType(int type) {
			this.type = type;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public void setSrc1(String src1) {
			this.src1 = src1;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		public void setSrc2(String src2) {
			this.src2 = src2;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setDescript(String descript) {
			this.descript = descript;
		}

		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}

		public void setEditor(String editor) {
			this.editor = editor;
		}

		public int getType() {
			return type;
		}

		public String getNum() {
			return num;
		}

		public String getSrc1() {
			return src1;
		}

		public String getSrc() {
			return src;
		}

		public String getSrc2() {
			return src2;
		}

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDescript() {
			return descript;
		}

		public String getDatetime() {
			return datetime;
		}

		public String getEditor() {
			return editor;
		}
	}
}
