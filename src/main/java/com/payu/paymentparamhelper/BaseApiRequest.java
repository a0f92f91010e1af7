package com.payu.paymentparamhelper;

/** The common type of the request bodies that the REST tasks send. */
public abstract class BaseApiRequest {
}
