/*
 * Holds one HTTP exchange and is filled through setters. Only code and message can be read back,
 * while url and method show up only in toString. Until a setter runs, code stays 0 and the strings
 * stay null.
 */
package com.eldabex.webservice;

/**
 * Respuesta HTTP leida por Web: codigo de estado, url, metodo y cuerpo.
 */
public class Response {

    private int code;
    private String url;
    private String method;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Response [code=" + code + ", method=" + method + ", url=" + url + ", message=" + message + "]";
    }
}
