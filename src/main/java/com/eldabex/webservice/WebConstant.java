/*
 * Groups string constants for the web client in nested classes: date patterns for
 * Web.setDateFormat, charset names for writing bodies, and Content-Type values for
 * Web.setContentType. The members are static final, so callers read them through the class name
 * without creating any instance.
 */
package com.eldabex.webservice;

/**
 * Esta get clase Web Service contiene constantes utilizadas en los proyectos
 * para los llamados .
 */
public class WebConstant {

    /**
     * Patterns in SimpleDateFormat syntax, as Gson's setDateFormat takes; the first equals Web's
     * default dateFormat.
     */
    public class DateFormats {

        public static final String yyyy_MM_dd_HH_mm_ss_SSS = "yyyy-MM-dd HH:mm:ss.SSS";

        public static final String yyyy_MM_dd_T_HH_mm_ss_SSS = "yyyy-MM-dd'T'HH:mm:ss";

        public static final String yyyy_MM_dd_SLASH = "yyyy/MM/dd";

        public static final String dd_MM_yyyy_SLASH = "dd/MM/yyyy";

        public static final String yyyy_MM_dd = "yyyy-MM-dd";

        public static final String dd_MM_yyyy = "dd-MM-yyyy";
    }

    /**
     * Constantes para el Encoding
     */
    public class EncodingFormats {
        /**
         * Web writes form bodies and builds MultipartUtility with this charset.
         */
        public static final String UTF8 = "UTF-8";

        public static final String UTF16 = "UTF-16";

        public static final String ASCII = "ASCII";
    }

    /**
     * Constantes para los Header en el Content type.
     */
    public class ContentType {

        public static final String MULTIPART_FORM_DATA = "multipart/form-data";

        public static final String APPLICATION_X_WWW_FORM_URL_ENCODED = "application/x-www-form-urlencoded";

        /**
         * Web.post sends this when contentType is null or empty.
         */
        public static final String APPLICATION_X_WWW_FORM_URL_ENCODED_CHARSET_UTF8 = "application/x-www-form-urlencoded; charset=UTF-8";

        public static final String APPLICATION_JSON = "application/json";

        /**
         * postWithSingleParam and put fall back to this value.
         */
        public static final String APPLICATION_JSON_CHARSET_UTF8 = "application/json; charset=UTF-8";

        public static final String TEXT = "text";
    }
}
