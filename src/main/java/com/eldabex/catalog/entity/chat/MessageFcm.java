package com.eldabex.catalog.entity.chat;

/**
 * A chat message; tipo_cliente is true when the client sends it, tipo_adjunto says what adjunto holds (NONE, IMAGEN, AUDIO).
 */
public class MessageFcm {

    private boolean tipo_cliente;
    private String nombre;
    private String tipo_adjunto;
    private String mensaje;
    private String adjunto;

    public void setTipo_cliente(boolean tipo_cliente) {
        this.tipo_cliente = tipo_cliente;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTipo_adjunto(String tipo_adjunto) {
        this.tipo_adjunto = tipo_adjunto;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setAdjunto(String adjunto) {
        this.adjunto = adjunto;
    }
}
