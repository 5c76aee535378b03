package com.eldabex.catalog.webservice;

/**
 * datos utiles para obtener un resumen de la respuesta generada por la llamada a un servicio.
 */
public class ResponseDumark {

    //Usado cuando los datos estan incompletos o invalidos para llamar al servicio
    public static final String RESPONSE_DATA_INCORRECT = "DATOS INCORRECTOS";
    //Si no se puede validar por un error inesperado en si dentro la logica del servicio
    public static final String RESPONSE_ERROR = "ERROR";
    //si ya existe y no se puede guardar una nueva
    public static final String RESPONSE_EXIST = "EXISTE";
    //cuando el registro no existe y no se puede actualizar.
    public static final String RESPONSE_NOT_EXIST = "NO EXISTE";
    //cuando logicamente falla al hacer la accion, pero los datos son correctos y existe.
    public static final String RESPONSE_FAIL = "FALLO";
    //si todo el proceso correcto.
    public static final String RESPONSE_OK = "OK";
    //cuando no hay conexion con el servidor o demorando
    public static final String RESPONSE_NO_CONNECTED = "DESCONECTADO";
    /**
     * Services sets response to this in getTimeOutResponse, and to RESPONSE_NO_CONNECTED in
     * getNoInternetResponse, without making any request.
     */
    public static final String RESPONSE_TIMEOUT = "TIEMPO DE ESPERA";
    public static final String RESPONSE_DEAULT = "DEFAULT";

    /**
     * response carries one of these strings. value is declared Object, so after parsing it stays
     * generic until Services.parseValueResponse converts it to a concrete class.
     */
    public static final String RESPONSE_UNAUTHORIZED = "NO AUTORIZADO";

    //Respuesta breve para el usuario
    public String response;
    //Informacion para el usuario y del sistema
    public String description;
    //Nombre de la accion
    public String nameAction;
    //si devuelve algo importente lo capturamos aqui. Pueden ser clases u otro objeto simple.
    public Object value;

}
