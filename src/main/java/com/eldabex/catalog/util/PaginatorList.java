/*
 * Splits a list into fixed-size pages numbered from 1. getQuantityPages rounds the item count up
 * to whole pages, and getListPage checks the request against that count before returning a subList
 * view of the chosen page.
 */
package com.eldabex.catalog.util;

import java.util.ArrayList;
import java.util.List;

public class PaginatorList {

    private List list;
    private int lengthPage = 10;//valor por defecto

    public PaginatorList(List list, int lengthPage) {
        this.list = list;
        this.lengthPage = lengthPage;
    }

    /**
     * obtener la lista segun el target de la pagina
     */
    public List getListPage(int numberPage) {        List rpta;

        int page = numberPage - 1;

        if (page < getQuantityPages()) {

            int from = page * lengthPage;
            int to = from + lengthPage;

            // The last page may be short. For example, with 25 items and lengthPage 10 there are 3
            // pages, and page 3 gives from 20 and to 30, clamped to 25.
            if (to > list.size()) {
                to = list.size();
            }

            rpta = list.subList(from, to);

        }
        else{

            rpta = new ArrayList();

        }
        return rpta;
    }

    /**
     * obtener el numero de paginas disponibles
     */
    public int getQuantityPages() {
        int result = 0;

        if (list != null && !list.isEmpty()) {
            result = list.size() / lengthPage;
            if (result * lengthPage < list.size()) {
                result = result + 1;
            }
        }
        return result;
    }
}
