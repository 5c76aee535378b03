package com.eldabex.catalog.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pages are numbered from 1; the last one holds the rest; past the end a page is empty. */
public class PaginatorListTest {

    @Test
    public void pagesOfTheGivenLength() {
        List<Long> ids = Arrays.asList(1L, 2L, 3L, 4L, 5L);
        PaginatorList paginator = new PaginatorList(ids, 2);
        assertEquals(3, paginator.getQuantityPages());
        assertEquals(Arrays.asList(1L, 2L), paginator.getListPage(1));
        assertEquals(Collections.singletonList(5L), paginator.getListPage(3));
        assertEquals(Collections.emptyList(), paginator.getListPage(4));
        assertEquals(0, new PaginatorList(Collections.emptyList(), 2).getQuantityPages());
    }
}
