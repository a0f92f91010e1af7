/*
 * Builds the headers for HMAC-signed JSON calls around one shared AuthContext, held by a singleton
 * created on first use. buildDateValue stamps the current time into both this object and the
 * AuthContext. The header builders read the date, username and signature back from that context.
 * So buildDateValue, or prepareRequest after it, has to run before buildAuthHeaders for the date
 * header to match the request being sent. endpointFor separately turns a command name into a
 * relative path.
 */
package com.payu.india.Payu;

import com.payu.india.Model.AuthContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class PayuHeaders {

    /**
     * Last date string made by buildDateValue; null until it first runs, and prepareRequest copies
     * whatever it holds into the AuthContext.
     */
    private String date;
    /**
     * Created once in the private constructor and shared by every caller of getInstance, so a date
     * or body set for one request stays until a later call replaces it.
     */
    private AuthContext authContext;
	
	private static PayuHeaders instance;
    /**
     * Rebuilt on every buildAuthHeaders call; only the most recent value is kept.
     */
    private String authorization;

	
	private PayuHeaders() {
	    authContext = new AuthContext();
	}
	
	/**
	 * The result has the shape key|EEE, dd MMM yyyy HH:mm:ss GMT|, so merchant key k gives k, a
	 * pipe, the formatted time and a closing pipe.
	 */
	public String buildDateValue(String merchantKey) {
		
		Date date=new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);

		date= calendar.getTime();
		
		// Locale.US keeps the day and month names in English whatever the device language is; the
		// time is formatted in GMT, as the 'GMT' text says, whatever the device's time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.date = simpleDateFormat.format(date);
		// Storing the same string in the AuthContext lets the next buildAuthHeaders send exactly
		// the time returned here.
		authContext.setDate(this.date);
		
		return merchantKey+"|"+ this.date +"|";
		
		
	}

    /**
     * Maps a command name to a path relative to the base URL; setMPin and forgetMPin share one
     * path, any other name throws IllegalArgumentException, and a null name throws
     * NullPointerException from the string switch.
     */
    public String endpointFor(String string) {
        switch (string) {
            case "setMPin":
            case "forgetMPin":
                return "loyalty-points/ppi/v1/set-reset/mpin";

            case "verifyMapin":
                return "loyalty-points/ppi/v1/verifyMpinDeviceIdToken";

            case "sendOtp":
                return "loyalty-points/ppi/v1/otp/send";

            default:
                throw new IllegalArgumentException("Unknown command name: " + string);
        }
    }
	
	/**
	 * Returns a new map on each call. The authorization value takes the form hmac username="u",
	 * algorithm="sha512", headers="date", signature="s", where u and s come from the AuthContext
	 * and s is computed from the given json.
	 */
	public HashMap buildAuthHeaders(String json) {
		HashMap headers = new HashMap<>();
		headers.put("date",authContext.getDate());
		headers.put("Content-Type", "application/json");
		authorization = "hmac username=\"" + authContext.getUsername() + "\", algorithm=\"sha512\", headers=\"date\", signature=\"" + authContext.getSignature(json) + "\"";
		headers.put("authorization", authorization);
	    return headers;
	}

    public HashMap buildHeadersWithSource(String json){
        HashMap headers = buildAuthHeaders(json);
        headers.put("source", "Android_SDK");
        return headers;
    }

    /**
     * Params are added after the auth headers, so a params key equal to a header name replaces
     * that header; a null params map throws NullPointerException.
     */
    public HashMap buildHeadersWithParams(String json, HashMap params) {
        HashMap headers = buildAuthHeaders(json);
        if (!params.isEmpty()) {
            headers.putAll(params);
        }
        return headers;
    }

    /**
     * Copies this object's last formatted date into the AuthContext along with the body and
     * params, so call it after buildDateValue; before that the date passed is null.
     */
    public void prepareRequest(HashMap params, String jsonInput) {
        authContext.setBody(jsonInput);
        authContext.setDate(date);
        authContext.setParams(params);
    }
	

	
	/**
	 * Created on first use and returned unchanged afterwards.
	 */
	public static PayuHeaders getInstance() {
		
		if (instance==null) {
			instance = new PayuHeaders();
		}
		
		return instance;
		
	}
}
