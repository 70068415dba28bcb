/*
 * Holds string constants used as keys for component attributes such as colors, sizes and size
 * limits, button states, platform details and results. It also holds a default viewport width, a
 * form field name and a character set name.
 */
package com.calvoto.android.support.fileupload.Util;

/**
 * 컴포넌트에서 사용하는 키들를 모아둔 것.
 */
public class ComponentKeys {

	public static final String COMPONENT_AUTO_KEY = "auto";
	public static final String COMPONENT_BGCOLOR_KEY = "bgColor";
	public static final String COMPONENT_COLOR_KEY = "color";
	public static final String COMPONENT_BGIMAGE_KEY = "bgImage";
	public static final String COMPONENT_FULL_KEY = "full";
	public static final String COMPONENT_WIDTH_KEY = "width";
	public static final String COMPONENT_HEIGHT_KEY = "height";
	public static final String COMPONENT_MIN_WIDTH_KEY = "minWidth";
	public static final String COMPONENT_MAX_WIDTH_KEY = "maxWidth";
	public static final String COMPONENT_MIN_HEIGHT_KEY = "minHeight";
	public static final String COMPONENT_MAX_HEIGHT_KEY = "maxHeight";
	public static final String COMPONENT_SUCCESS_KEY = "success";
	public static final String COMPONENT_APP_VERSION_KEY = "appVersion";
	public static final String COMPONENT_OS_KEY = "os";
	public static final String COMPONENT_OS_VERSION_KEY = "osVersion";
	public static final String COMPONENT_NORMAL_KEY = "normal";
	public static final String COMPONENT_SELECTED_KEY = "selected";
	public static final String COMPONENT_HIGHLIGHTED_KEY = "highlighted";
	public static final String COMPONENT_HIGHLIGHT_SELECTED_KEY = "highlightSelected";
	public static final String COMPONENT_DISABLED_KEY = "disabled";
	public static final String COMPONENT_RESULT_KEY = "result";

	public static final int DEFAULT_VIEWPORT = 720;

	public static final String COMPONENT_FILEDATA_KEY = "Filedata";
	/**
	 * MultipartRequest starts with this as its charset. It encodes every part, header and boundary
	 * with it, and decodes the response body with it, until setCharset() replaces it.
	 */
	public static final String CHARSET = "UTF-8";
}
