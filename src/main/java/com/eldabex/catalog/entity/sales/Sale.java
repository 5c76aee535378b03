/*
 * Sale record holding client details, delivery details, the Sale_Detail lines with their
 * price-list code, payment figures and gateway references, and sale status fields. Every member is
 * a field with a plain getter and setter; no method computes a total, checks a date or links one
 * field to another. Related pairs such as currency and payment_currency_id, or client_id and the
 * copied client details, are set separately and are not kept in step by this class.
 */
package com.eldabex.catalog.entity.sales;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.catalog.entity.base.Currency;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Sale extends Entity {

	/**
	 * Text code for the sale, held apart from the numeric id inherited from Entity.
	 */
	private String code;
	/**
	 * Stored and returned as the same Date instance with no copy, so changing the returned Date
	 * changes the sale; the other Date fields behave the same way.
	 */
	private Date sale_time;
	
	//**********DATOS DEL CLIENTE*************//
	private Long client_id;
	/**
	 * Client name, contact and document fields are kept as values on the sale beside client_id;
	 * nothing here reloads them from the client id.
	 */
	private String name_client;
	private String lastname_client;
	private String email_client;
	private String phone_client_titular;
	private String phone_client_alternative;
	private String document_id_client;
	/**
	 * Invoice document and name are separate fields from the client's document and name, so the
	 * two can differ.
	 */
	private String document_id_invoice;
	private String name_invoice;
	//**************************************//
	
	//***********DATOS DELIVERY*************//
	private Long delivery_type;  //RETIRA-DELIVERY.(Enumerable)
	private String delivery_name_receptor;
	/**
	 * City is kept by id, while zone, address and reference stay free text.
	 */
	private Long delivery_city_id; 
	private String delivery_zone;	
	private String delivery_address;
	private String delivery_reference;
	
	private Double delivery_latitude;   //Ubicacion de la entrega.
	/**
	 * Nullable like latitude; both stay null until set, so a sale with no location has none.
	 */
	private Double delivery_longitude;
	
	
	//*************************************//
	
	//********DATOS DEL DETALLE DE VENTA*****//
	private List<Sale_Detail> listDetail = new ArrayList<Sale_Detail>();
	
	/**
	 * Held once for the whole sale; Quotation_Detail carries a field of the same name on each
	 * line.
	 */
	private String code_price_list;
	
	//*************************************//
	
	//********Interfaz Grafica Pasarela de Pago
	private Double payment_total_brute; 	//Monto Total sumatoria de productos.
	/**
	 * No method here derives one amount from another: brute total, discount, delivery cost and
	 * final total are each stored exactly as set.
	 */
	private Double payment_discount;     //Descuento
	private Double payment_delivery_cost;//Costo del deliver 
	private Double payment_total_final;  //Monto Final de la venta a pagar
	/**
	 * Set separately from the currency object; setCurrency does not change this id, nor the
	 * reverse.
	 */
	private Long payment_currency_id;
	private Date payment_time;           //Fecha en la que se registro el pago.
	/**
	 * This class never compares it with payment_time or the clock.
	 */
	private Date payment_expire_time;	 //Fecha en la que Expira el Pago.
	private Long payment_type;           //CONTADO-CREDITO ENUME	                                   
	/**
	 * Integer, unlike the Long payment_type and delivery_type codes, and null until set.
	 */
	private Integer payment_status;
	private String payment_description;		/*Descripcion*/
	/**
	 * Transaction id and collection code are stored as strings with no format check.
	 */
	private String payment_transaction_id;
	private String payment_collection_code;
	
	private String code_reservation;
	/**
	 * code_reservation and code_user are further string codes, each with its own getter and
	 * setter.
	 */
	private String code_user;
	
	/**
	 * Whole Currency object beside payment_currency_id; null until setCurrency is called.
	 */
	private Currency currency;
	
	
	public String getCode_reservation() {
		return code_reservation;
	}


	public void setCode_reservation(String code_reservation) {
		this.code_reservation = code_reservation;
	}


	public Date getSale_time() {
		return sale_time;
	}


	public void setSale_time(Date sale_time) {
		this.sale_time = sale_time;
	}
	
	public String getName_invoice() {
		return name_invoice;
	}


	public void setName_invoice(String name_invoice) {
		this.name_invoice = name_invoice;
	}


	public List<Sale_Detail> getListDetail() {
		return listDetail;
	}


	/**
	 * Replaces the list reference, so the caller's list becomes the sale's list; null is accepted,
	 * after which getListDetail returns null.
	 */
	public void setListDetail(List<Sale_Detail> listDetail) {
		this.listDetail = listDetail;
	}


	public Currency getCurrency() {
		return currency;
	}


	public void setCurrency(Currency currency) {
		this.currency = currency;
	}


	@Override
	public Long getId() {
		return id;
	}


	@Override
	public void setId(Long id) {
		this.id = id;
	}


	public String getName_client() {
		return name_client;
	}


	public void setName_client(String name_client) {
		this.name_client = name_client;
	}


	public String getLastname_client() {
		return lastname_client;
	}


	public void setLastname_client(String lastname_client) {
		this.lastname_client = lastname_client;
	}


	public String getEmail_client() {
		return email_client;
	}


	public void setEmail_client(String email_client) {
		this.email_client = email_client;
	}


	public String getPhone_client_titular() {
		return phone_client_titular;
	}


	public void setPhone_client_titular(String phone_client_titular) {
		this.phone_client_titular = phone_client_titular;
	}


	public String getPhone_client_alternative() {
		return phone_client_alternative;
	}


	public void setPhone_client_alternative(String phone_client_alternative) {
		this.phone_client_alternative = phone_client_alternative;
	}


	public String getDocument_id_client() {
		return document_id_client;
	}


	/**
	 * The parameter is named id_document_client but the value goes to document_id_client.
	 */
	public void setDocument_id_client(String id_document_client) {
		this.document_id_client = id_document_client;
	}


	public String getDocument_id_invoice() {
		return document_id_invoice;
	}


	public void setDocument_id_invoice(String document_id_invoice) {
		this.document_id_invoice = document_id_invoice;
	}


	public Long getDelivery_type() {
		return delivery_type;
	}


	public void setDelivery_type(Long delivery_type) {
		this.delivery_type = delivery_type;
	}


	public String getDelivery_name_receptor() {
		return delivery_name_receptor;
	}


	public void setDelivery_name_receptor(String delivery_name_receptor) {
		this.delivery_name_receptor = delivery_name_receptor;
	}


	public Long getDelivery_city_id() {
		return delivery_city_id;
	}


	public void setDelivery_city_id(Long delivery_city_id) {
		this.delivery_city_id = delivery_city_id;
	}


	public String getDelivery_zone() {
		return delivery_zone;
	}


	public void setDelivery_zone(String delivery_zone) {
		this.delivery_zone = delivery_zone;
	}


	public String getDelivery_address() {
		return delivery_address;
	}


	public void setDelivery_address(String delivery_address) {
		this.delivery_address = delivery_address;
	}


	public String getDelivery_reference() {
		return delivery_reference;
	}


	public void setDelivery_reference(String delivery_reference) {
		this.delivery_reference = delivery_reference;
	}


	public Double getDelivery_latitude() {
		return delivery_latitude;
	}


	public void setDelivery_latitude(Double delivery_latitude) {
		this.delivery_latitude = delivery_latitude;
	}


	public Double getDelivery_longitude() {
		return delivery_longitude;
	}


	public void setDelivery_longitude(Double delivery_longitude) {
		this.delivery_longitude = delivery_longitude;
	}

	

	public Long getPayment_type() {
		return payment_type;
	}


	public void setPayment_type(Long payment_type) {
		this.payment_type = payment_type;
	}


	public Double getPayment_delivery_cost() {
		return payment_delivery_cost;
	}


	public void setPayment_delivery_cost(Double payment_delivery_cost) {
		this.payment_delivery_cost = payment_delivery_cost;
	}


	public Double getPayment_discount() {
		return payment_discount;
	}


	public void setPayment_discount(Double payment_discount) {
		this.payment_discount = payment_discount;
	}


	public Double getPayment_total_brute() {
		return payment_total_brute;
	}


	public void setPayment_total_brute(Double payment_total_brute) {
		this.payment_total_brute = payment_total_brute;
	}


	public Double getPayment_total_final() {
		return payment_total_final;
	}


	public void setPayment_total_final(Double payment_total_final) {
		this.payment_total_final = payment_total_final;
	}


	public Long getPayment_currency_id() {
		return payment_currency_id;
	}


	public void setPayment_currency_id(Long payment_currency_id) {
		this.payment_currency_id = payment_currency_id;
	}


	public Integer getPayment_status() {
		return payment_status;
	}


	public void setPayment_status(Integer payment_status) {
		this.payment_status = payment_status;
	}


	public String getPayment_transaction_id() {
		return payment_transaction_id;
	}


	public void setPayment_transaction_id(String payment_transaction_id) {
		this.payment_transaction_id = payment_transaction_id;
	}


	public Date getPayment_time() {
		return payment_time;
	}


	public void setPayment_time(Date payment_time) {
		this.payment_time = payment_time;
	}


	public String getPayment_collection_code() {
		return payment_collection_code;
	}


	public void setPayment_collection_code(String payment_collection_code) {
		this.payment_collection_code = payment_collection_code;
	}


	public String getPayment_description() {
		return payment_description;
	}


	public void setPayment_description(String payment_description) {
		this.payment_description = payment_description;
	}


	public Date getPayment_expire_time() {
		return payment_expire_time;
	}


	public void setPayment_expire_time(Date payment_expire_time) {
		this.payment_expire_time = payment_expire_time;
	}


	public Long getClient_id() {
		return client_id;
	}


	public void setClient_id(Long client_id) {
		this.client_id = client_id;
	}
	

	/**
	 * Declared here among the accessors, yet ordinary fields like the others; with no initialiser,
	 * their place in the class changes nothing.
	 */
	private Integer sale_status;   //Estado de la venta.
	private String sale_message_status; //Mensajes	
	
	/**
	 * Null until set; the class defines no status values.
	 */
	public Integer getSale_status() {
		return sale_status;
	}


	public void setSale_status(Integer sale_status) {
		this.sale_status = sale_status;
	}


	public String getSale_message_status() {
		return sale_message_status;
	}


	public void setSale_message_status(String sale_message_status) {
		this.sale_message_status = sale_message_status;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getCode_user() {
		return code_user;
	}


	public void setCode_user(String code_user) {
		this.code_user = code_user;
	}


	public String getCode_price_list() {
		return code_price_list;
	}


	public void setCode_price_list(String code_price_list) {
		this.code_price_list = code_price_list;
	}


}
