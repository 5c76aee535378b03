/*
 * Holds a quotation exchanged with the server. It carries contact data, the platform, a registry
 * date, the total, the Quotation_Detail lines, and the chosen payment plan's id, initial quote
 * percentage, interest percentage, number of quotes and quote time. Many fields have setters but
 * no getters, so code elsewhere only writes them. code has a getter but no setter. The client and
 * currency each appear twice, as an object and as an id, and nothing here keeps each pair in
 * agreement.
 */
package com.eldabex.catalog.entity.sales;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Currency;
import java.util.List;

/**
 * A quotation a client asks for: its lines (detalles), total and payment plan.
 */
public class Quotation extends Entity {

    private String code;
    private String name;
    private String phone;
    private String email;
    private String description;
    private String platform;
    private Long date_registry;
    /**
     * A primitive double, so an unset total reads 0.0 rather than null; it is stored as given and
     * not computed from detalles.
     */
    private double total;
    /**
     * No initializer, so getDetalles returns null until setDetalles is called.
     */
    private List<Quotation_Detail> detalles;
    private Currency currency;
    private Long client_id;
    /**
     * Kept apart from client_id; setting one does not update the other.
     */
    private Client cliente;
    private String code_price_list;
    private String code_user;
    /**
     * Separate from the Currency object returned by getCurrency, and setCurrency_id does not
     * change that object.
     */
    private Long currency_id;
    private Long payment_plan_id;
    /**
     * percentage_inital_quote, percentage_interest and quantity_quote are primitives, so each
     * reads 0 when it was never set.
     */
    private double percentage_inital_quote;
    private double percentage_interest;
    private Long place_id;
    private int quantity_quote;
    private int status;
    private Long time_quote;

    public Quotation() {
        super();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Long getDate_registry() {
        return date_registry;
    }

    public void setDate_registry(Long date_registry) {
        this.date_registry = date_registry;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public List<Quotation_Detail> getDetalles() {
        return detalles;
    }

    public void setDetalles(List<Quotation_Detail> detalles) {
        this.detalles = detalles;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    public void setCliente(Client cliente) {
        this.cliente = cliente;
    }

    public void setCode_price_list(String code_price_list) {
        this.code_price_list = code_price_list;
    }

    public void setCode_user(String code_user) {
        this.code_user = code_user;
    }

    public void setCurrency_id(Long currency_id) {
        this.currency_id = currency_id;
    }

    public void setPayment_plan_id(Long payment_plan_id) {
        this.payment_plan_id = payment_plan_id;
    }

    public void setPercentage_inital_quote(double percentage_inital_quote) {
        this.percentage_inital_quote = percentage_inital_quote;
    }

    public void setPercentage_interest(double percentage_interest) {
        this.percentage_interest = percentage_interest;
    }

    public void setPlace_id(Long place_id) {
        this.place_id = place_id;
    }

    public void setQuantity_quote(int quantity_quote) {
        this.quantity_quote = quantity_quote;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime_quote(Long time_quote) {
        this.time_quote = time_quote;
    }
}
