/*
 * Holds fixed text labels for user actions in the catalog, such as viewing an article or adding to
 * the cart, as public String constants.
 */
package com.eldabex.catalog.commerce.tracking;

public class TypeActions
{
    /**
     * When one of these is passed as the action to TrackingSender.sendAction, it is matched by
     * exact, case-sensitive text. An action equal to one already queued for the same URI less than
     * 3 seconds earlier is dropped, so changing a value changes what counts as a repeat.
     */
    public static final String REGISTRO_DE_USUARIO = "REGISTRO USUARIO";
    public static final String AGREGAR_FAVORITO = "AGREGAR FAVORITO";
    public static final String ELIMINAR_FAVORITOS = "ELIMINAR FAVORITOS";
    public static final String AGREGAR_AL_CARRITO = "AGREGAR AL CARRITO";
    public static final String ELIMINAR_DEL_CARRITO = "ELIMINAR DEL CARRITO";
    public static final String INICIO_DE_SESION = "INICIO SESION";
    public static final String CIERRE_DE_SESION = "CIERRE SESION";
    public static final String VER_MARCA = "VER MARCA";

    public static final String VER_CATEGORIA = "VER CATEGORIA";

    public static final String VER_LINEA = "VER LINEA";

    public static final String VER_ARTICULO = "VER ARTICULO";

    public static final String COMPARTIR = "COMPARTIR";
    public static final String PULSAR_BOTON = "PULSAR BOTON";
    public static final String VISITAR_PAGINA = "VISITAR PAGINA";


    public static final String COMPARTIR_ARTICULO = "COMPARTIR ARTICULO";

    public static final String VER_IMAGEN = "VER IMAGEN";
    public static final String COMPARTIR_IMAGEN = "COMPARTIR IMAGEN";
    public static final String VER_PUBLICIDAD = "VER PUBLICIDAD";
    public static final String PEDIR_PRODUCTO = "PEDIR PRODUCTO";
}
