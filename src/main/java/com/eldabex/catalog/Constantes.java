/*
 * Groups fixed ids and flag values into nested holder classes, so callers write names such as
 * Constantes.Money_Types.USD. Most ids are boxed Long values, so comparing two Long objects with
 * == compares references, not numbers; use equals or longValue for that. The values in Values that
 * are plain int compare directly.
 */
package com.eldabex.catalog;

/**
 * Ids de los datos del servidor (clasificaciones, tipos, monedas) y valores de estado. Los datos
 * semilla del servidor usan los mismos ids.
 */
public class Constantes {

    public static class Update_Parameters {
        public static final Long UPDATE_DATE = 201L;
    }

    public static class Publications_Parameters {
        public static final Long MOSTRAR_PRECIO = 202L;
        public static final Long MOSTRAR_IMAGENES = 203L;
        public static final Long CANTIDAD_FOTOS_NORMAL = 204L;
        public static final Long CANTIDAD_FOTOS_INMOBILIARIA = 205L;
    }

    public static class Parametros_Generales_Types {
        public static final Long IMAGEN_REQUISITOS_CREDITO = 206L;
    }

    public static class Videos_Type {
        public static final Long VIDEO_DIALOGO_BIENVENIDA = 210L;
        public static final Long VIDEO_PRINCIPAL_PANTALLA_AYUDA = 211L;
        public static final Long VIDEO_AYUDA_WIZARD_SUBIR_INMUEBLES = 212L;
    }

    public static class Type_Classification {
        public static final Long MODALIDADE_COMERCIALIZACION = 10L;
    }

    public static class Money_Types {
        public static final Long BS = 1L;
        public static final Long USD = 2L;
    }

    public static class Filter_Types {
        public static final Long RANGO = 1L;
        public static final Long SELECCION_SIMPLE = 2L;
        public static final Long SELECCION_MULTIPLE = 3L;
        public static final Long TEXTO = 4L;
    }

    public static class Order_Names {
        public static final String ORDER_NONE = "";
    }

    /**
     * Values mixes Long ids for comment kinds with int flags, and ENABLE and PENDING both hold 1,
     * so a number alone does not tell which flag it stands for.
     */
    public static class Values {
        public static final Long COMMENT_COMMENT = 1L;
        public static final Long COMMENT_SUGGESTION = 2L;
        public static final Long COMMENT_BUGS = 3L;
        /**
         * COMMENT_NOREAD holds 0, the same number as NOT_PENDING and DEFAULT_ORDER.
         */
        public static final int COMMENT_NOREAD = 0;
        public static final int ENABLE = 1;
        public static final int MARK_ENTITY = 2;
        public static final int PENDING = 1;
        public static final int NOT_PENDING = 0;
        public static final int DEFAULT_ORDER = 0;
    }
}
