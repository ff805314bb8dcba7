package com.common.base.http.model;

/**
 * model请求返回对象(GSON解析专用)
 */
public class GsonObjModel<T> {

	/**
	 * totalNum starts at this -1 value, so a reply without totalNum leaves -1.
	 */
	public static int Total_Num_Invalid = -1;

	/**
	 * 返回的信息码,前端JSON字段名为code
	 */
	public String code;
	/**
	 * 信息的描述,前端JSON字段名为message
	 */
	public String message;

	/**
	 * 结果数据，可能为数组或对象,前端JSON字段名为resultCode
	 */
	public T resultCode;

	/**
	 * 总数量,前端JSON字段名为totalNum
	 */
	public int totalNum = Total_Num_Invalid;

}
