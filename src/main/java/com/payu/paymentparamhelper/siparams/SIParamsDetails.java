package com.payu.paymentparamhelper.siparams;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.payu.paymentparamhelper.siparams.enums.BillingCycle;
import com.payu.paymentparamhelper.siparams.enums.BillingLimit;
import com.payu.paymentparamhelper.siparams.enums.BillingRule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Si params details.
 */
public class SIParamsDetails implements Parcelable {

    /**
     * The constant CREATOR.
     */
    public static final Creator<SIParamsDetails> CREATOR = new Creator<SIParamsDetails>() {
        @Override
        public SIParamsDetails createFromParcel(Parcel parcel) {
            return new SIParamsDetails(parcel);
        }

        @Override
        public SIParamsDetails[] newArray(int i) {
            return new SIParamsDetails[i];
        }
    };
    /**
     * Dates, amount and currency are kept as strings and passed to JSON unchanged, without any
     * parsing or validation.
     */
    public String endDate;
    public String amount;
    public BillingCycle cycle;
    /**
     * An unset interval stays 0, and toJson still sends billingInterval as 0.
     */
    public int interval;
    public String startDate;
    public boolean active;
    public String remarks;
    public BillingLimit limit;
    public BillingRule rule;
    public String date;
    public boolean freeTrial;
    public boolean preAuthTxn;
    /**
     * Defaults to INR. If set to null or empty, billingCurrency is left out of the JSON.
     */
    public String currency = "INR";

    /**
     * Instantiates a new Si params details.
     */
    public SIParamsDetails() {
    }

    /**
     * Gets amount.
     *
     * @return the amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Gets currency.
     *
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Gets cycle.
     *
     * @return the cycle
     */
    public BillingCycle getCycle() {
        return cycle;
    }

    /**
     * Gets date.
     *
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * Gets interval.
     *
     * @return the interval
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Gets limit.
     *
     * @return the limit
     */
    public BillingLimit getLimit() {
        return limit;
    }

    /**
     * Gets rule.
     *
     * @return the rule
     */
    public BillingRule getRule() {
        return rule;
    }

    /**
     * Gets end date.
     *
     * @return the end date
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Gets start date.
     *
     * @return the start date
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Gets active flag.
     *
     * @return the active flag
     */
    public int getActiveFlag() {
        // Gives the same state as isActive, but as 1 or 0.
        return active ? 1 : 0;
    }

    /**
     * Gets remarks.
     *
     * @return the remarks
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * Is active boolean.
     *
     * @return the boolean
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Builds the billing JSON. Strings that are null or empty and enums that are null are omitted.
     * billingInterval and free_trial are always present, and active is never included. For
     * example, interval 1, amount "100" and cycle MONTHLY give
     * {"billingCycle":"MONTHLY","billingInterval":1,"billingAmount":"100","billingCurrency":"INR","free_trial":0}.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (cycle != null) {
                // Enums are sent by constant name, so renaming a constant changes the value sent.
                object.put("billingCycle", cycle.name());
            }
            object.put("billingInterval", interval);
            if (amount != null && !amount.isEmpty()) {
                object.put("billingAmount", amount);
            }
            if (currency != null && !currency.isEmpty()) {
                object.put("billingCurrency", currency);
            }
            if (startDate != null && !startDate.isEmpty()) {
                object.put("paymentStartDate", startDate);
            }
            if (endDate != null && !endDate.isEmpty()) {
                object.put("paymentEndDate", endDate);
            }
            if (remarks != null && !remarks.isEmpty()) {
                object.put("remarks", remarks);
            }
            if (limit != null) {
                object.put("billingLimit", limit.name());
            }
            if (rule != null) {
                object.put("billingRule", rule.name());
            }
            if (date != null && !date.isEmpty()) {
                object.put("billingDate", date);
            }
            // free_trial is sent as 1 or 0, not as a JSON boolean.
            object.put("free_trial", freeTrial ? 1 : 0);
            if (preAuthTxn) {
                object.put("preAuthorize", 1);
            }
        } catch (JSONException exception) {
            // Errors are only logged. The object built up to that point is still returned.
            Log.d(getClass().getSimpleName(), "JSONException: " + exception.getMessage());
        }
        return object;
    }

    /**
     * Sets amount.
     *
     * @param amount the amount
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Sets currency.
     *
     * @param currency the currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Sets cycle.
     *
     * @param cycle the cycle
     */
    public void setCycle(BillingCycle cycle) {
        this.cycle = cycle;
    }

    /**
     * Sets date.
     *
     * @param date the date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Sets interval.
     *
     * @param interval the interval
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Sets limit.
     *
     * @param limit the limit
     */
    public void setLimit(BillingLimit limit) {
        this.limit = limit;
    }

    /**
     * Sets rule.
     *
     * @param rule the rule
     */
    public void setRule(BillingRule rule) {
        this.rule = rule;
    }

    /**
     * Sets free trial.
     *
     * @param freeTrial the freeTrial
     */
    public void setFreeTrial(Boolean freeTrial) {
        // The Boolean is unboxed into a primitive, so the argument must not be null.
        this.freeTrial = freeTrial;
    }

    /**
     * Marks the mandate as a pre-authorised transaction; null leaves it unmarked.
     */
    public void setPreAuthTxn(Boolean preAuthTxn) {
        this.preAuthTxn = preAuthTxn != null && preAuthTxn;
    }

    public boolean isPreAuthTxn() {
        return preAuthTxn;
    }

    /**
     * Sets end date.
     *
     * @param endDate the end date
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Sets start date.
     *
     * @param startDate the start date
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Sets active.
     *
     * @param active the active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Sets remarks.
     *
     * @param remarks the remarks
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Describe contents int.
     *
     * @return the int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write to parcel.
     *
     * @param dest  the dest
     * @param flags the flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is read back field by field in the Parcel constructor and must stay in step
        // with it.
        dest.writeInt(interval);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(remarks);
        // cycle, limit and rule are optional, so an unset one is written as null
        dest.writeString(cycle != null ? cycle.name() : null);
        dest.writeString(limit != null ? limit.name() : null);
        dest.writeString(rule != null ? rule.name() : null);
        dest.writeString(date);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(freeTrial ? 1 : 0);
        dest.writeInt(preAuthTxn ? 1 : 0);
    }

    /**
     * Instantiates a new Si params details.
     *
     * @param in the in
     */
    public SIParamsDetails(Parcel in) {
        interval = in.readInt();
        amount = in.readString();
        currency = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        remarks = in.readString();
        String cycleName = in.readString();
        // A null name gives a null cycle. Any other name must exactly match a constant, or valueOf
        // throws.
        cycle = cycleName != null ? BillingCycle.valueOf(cycleName) : null;
        String limitName = in.readString();
        limit = limitName != null ? BillingLimit.valueOf(limitName) : null;
        String ruleName = in.readString();
        rule = ruleName != null ? BillingRule.valueOf(ruleName) : null;
        date = in.readString();
        // Only exactly 1 is read as true. This matches the 1 or 0 written by writeToParcel.
        active = (in.readInt() == 1);
        freeTrial = (in.readInt() == 1);
        preAuthTxn = (in.readInt() == 1);
    }
}
