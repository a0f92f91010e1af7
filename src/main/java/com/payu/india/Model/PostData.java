package com.payu.india.Model;

/** The outcome the tasks report: code 0 with the result, or an error code with its message. */
public class PostData extends com.payu.paymentparamhelper.PostData {
}
