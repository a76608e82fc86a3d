package com.elbevan.delivery.model;

/**
 * The data type of calls whose reply carries nothing but errno and errmsg.
 */
public class NoneResponse {
}
