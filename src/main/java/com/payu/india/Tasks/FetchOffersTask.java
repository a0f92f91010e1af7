/*
 * Posts an offer lookup to the fetchAllOffers endpoint on a worker thread and turns the reply into
 * FetchOfferDetails on a PayuResponse, which the listener receives on the main thread. fetchOffers
 * sends the request. parseOfferDetails reads the cart-level flags, offers and per-SKU offers.
 * parseOffers maps each offer with its discount and payment-method breakdown, and parseOptions
 * maps each list of payment options. Every outcome, network and parse failures included, ends as a
 * PayuResponse carrying a PostData, so each execution that is not cancelled reaches the listener
 * once.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.TransactionResponseCallback;
import com.payu.india.Model.BankOfferInfoCards;
import com.payu.india.Model.CardsOfferInfo;
import com.payu.india.Model.DiscountDetailsofOffers;
import com.payu.india.Model.FetchOffer.FetchOfferDetails;
import com.payu.india.Model.FetchOffer.SkuOfferInfo;
import com.payu.india.Model.FetchOfferInfo;
import com.payu.india.Model.NetworkOfferInfoCards;
import com.payu.india.Model.OfferUserDetail;
import com.payu.india.Model.PaymentOptionOfferinfo;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuHeaders;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.PayuRequest;
import com.payu.india.Tasks.base.BaseTask;
import com.payu.paymentparamhelper.Sku;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the offer lookup request and hands the offers found (for the cart and per product) to the
 * listener as the response's FetchOfferDetails.
 */
public class FetchOffersTask extends BaseTask {

    private final String tag = getClass().getSimpleName();
    private final TransactionResponseCallback listener;

    public FetchOffersTask(TransactionResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first element of params is read.
        return fetchOffers((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object payuResponse) {
        // Goes through deliverResponse, which runs the base hook and then the listener.
        deliverResponse((PayuResponse) payuResponse);
    }

    protected PayuResponse fetchOffers(PayuConfig... params) {
        PayuResponse payuResponse = new PayuResponse();
        PostData postData = new PostData();
        try {
            PayuConfig payuConfig = params[0];
            URL url;
            // Environment 2 selects the sandbox host. Every other value, unknown ones included,
            // goes to the api host.
            switch (payuConfig.getEnvironment()) {
                case 2:
                    url = new URL("https://sandbox.payu.in/");
                    break;
                default:
                    url = new URL("https://api.payu.in/");
                    break;
            }

            // The config's data is sent unchanged as the JSON body, with auth headers built for
            // the command name get_all_offer_details. When openRequest returns null, nothing below
            // runs and no code or status is set on the PostData here.
            HttpsURLConnection connection = PayuHttp.openRequest(new PayuRequest.RequestBuilder()
                    .setMethod(PayuRequest.HttpMethod.POST)
                    .setUrl(url + "offers/fetchAllOffers")
                    .setBody(payuConfig.getData())
                    .setHeaders(PayuHeaders.getInstance().buildAuthHeaders("get_all_offer_details"))
                    .setContentType("application/json")
                    .build());

            if (connection != null) {
                StringBuilder response = PayuHttp.readResponseBuilder(connection, true);
                // A body that is not a JSON object throws JSONException here, which ends in code
                // 5014.
                JSONObject jsonObject = new JSONObject(response.toString());
                // The whole JSON is kept on the response next to the parsed details.
                payuResponse.setRawResponse(jsonObject);

                JSONObject result = jsonObject.optJSONObject("result");
                if (result != null) {
                    // Offers are parsed whenever a result object exists, even when the status
                    // check below marks the call as an error.
                    payuResponse.setFetchOfferDetails(parseOfferDetails(result));
                }

                // As with the other calls, only an explicit status of 0 is an error.
                if (jsonObject.has("status") && jsonObject.optInt("status") == 0) {
                    postData.setCode(5019);
                    postData.setStatus("ERROR");
                    // An absent msg gives an empty string, since optString falls back to "".
                    postData.setResult(jsonObject.optString("msg"));
                } else {
                    postData.setCode(0);
                    postData.setStatus("SUCCESS");
                    postData.setResult("Data fetched successfully");
                }
            }
        } catch (MalformedURLException e) {
            // Each failure kind gets its own code, with the exception message as the result. The
            // MalformedURLException catch must come before the IOException catch because it is a
            // subclass of IOException.
            Log.d(tag, " MalformedURLException" + e.getMessage());
            postData.setCode(5022);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (IOException e) {
            Log.d(tag, " IOException" + e.getMessage());
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (JSONException e) {
            Log.d(tag, " JSONException" + e.getMessage());
            postData.setCode(5014);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        }
        // Attached on every path, so the listener always finds a PostData.
        payuResponse.setPostData(postData);
        return payuResponse;
    }

    private FetchOfferDetails parseOfferDetails(JSONObject result) {
        FetchOfferDetails details = new FetchOfferDetails();
        // The two flags are copied only when their key is present, so an absent flag keeps
        // FetchOfferDetails' own value instead of being forced to false.
        if (result.has("isUserPersonalizedOffersAvailable")) {
            details.setUserPersonalizedOffersAvailable(result.optBoolean("isUserPersonalizedOffersAvailable"));
        }
        if (result.has("couponsAvailable")) {
            details.setCouponsAvailable(result.optBoolean("couponsAvailable"));
        }
        // The cart's offers list is always set, and is empty when the array is absent.
        details.setOffers(parseOffers(result.optJSONArray("offers")));
        JSONArray skus = result.optJSONArray("skus");
        // Unlike offers, skuOffers is set only when a skus array exists. Entries that are not
        // objects are skipped.
        if (skus != null) {
            ArrayList<SkuOfferInfo> skuOffers = new ArrayList<>();
            for (int i = 0; i < skus.length(); i++) {
                JSONObject skuObject = skus.optJSONObject(i);
                if (skuObject == null) continue;
                Sku sku = new Sku();
                // Absent fields come through as empty strings, and quantity comes through as 0,
                // following optString and optInt.
                sku.setSkuId(skuObject.optString("skuId"));
                sku.setSkuAmount(skuObject.optString("skuAmount"));
                sku.setQuantity(skuObject.optInt("quantity"));
                sku.setName(skuObject.optString("name"));
                SkuOfferInfo skuOfferInfo = new SkuOfferInfo();
                skuOfferInfo.setSku(sku);
                // Each SKU's offers are mapped exactly like the cart's offers.
                skuOfferInfo.setOffers(parseOffers(skuObject.optJSONArray("offers")));
                skuOffers.add(skuOfferInfo);
            }
            details.setSkuOffers(skuOffers);
        }
        return details;
    }

    /**
     * Entries that are not objects are skipped; an absent array gives an empty list.
     */
    private ArrayList<FetchOfferInfo> parseOffers(JSONArray offers) {
        ArrayList<FetchOfferInfo> list = new ArrayList<>();
        // The null check in the loop condition lets an absent array end the loop before any index
        // is read.
        for (int i = 0; offers != null && i < offers.length(); i++) {
            JSONObject offer = offers.optJSONObject(i);
            if (offer == null) continue;
            FetchOfferInfo info = new FetchOfferInfo();
            info.setOfferKey(offer.optString("offerKey"));
            info.setType(offer.optString("type"));
            info.setOfferType(offer.optString("offerType"));
            info.setTitle(offer.optString("title"));
            info.setDescription(offer.optString("description"));
            info.setValidFrom(offer.optString("validFrom"));
            info.setValidTo(offer.optString("validTo"));
            info.setTnc(offer.optString("tnc"));
            info.setTncLink(offer.optString("tncLink"));
            info.setDiscountType(offer.optString("discountType"));
            info.setOfferPercentage(offer.optString("offerPercentage"));
            // Amounts are read through PayuHttp.getDoubleOrZero rather than through optDouble.
            info.setMaxDiscountPerTxn(PayuHttp.getDoubleOrZero(offer, "maxDiscountPerTxn"));
            info.setMaxTxnAmount(PayuHttp.getDoubleOrZero(offer, "maxTxnAmount"));
            info.setMinTxnAmount(PayuHttp.getDoubleOrZero(offer, "minTxnAmount"));
            info.setStatus(offer.optString("status"));
            info.setNce(offer.optBoolean("isNce"));
            info.setOfferCategory(offer.optString("offerCategory"));
            info.setSkuOffer(offer.optBoolean("isSkuOffer"));
            info.setAllPaymentMethodsAvailable(offer.optBoolean("isAllPaymentMethodsAvailable"));
            info.setDisallowTransactionInvalidOffer(offer.optBoolean("disallowTransactionInvalidOffer"));
            info.setOfferReference(offer.optString("offerReference"));
            info.setOneTimeUse(offer.optBoolean("isOneTimeUse"));
            info.setActive(offer.optBoolean("isActive"));
            info.setToDisplay(offer.optBoolean("isToDisplay"));
            info.setUserVerificationRequired(offer.optBoolean("isUserVerificationRequired"));
            JSONObject user = offer.optJSONObject("userDetail");
            if (user != null) {
                OfferUserDetail userDetail = new OfferUserDetail();
                userDetail.setFirstName(user.optString("firstName"));
                userDetail.setPhoneNo(user.optString("phoneNo"));
                userDetail.setEmail(user.optString("email"));
                info.setUserDetail(userDetail);
            }
            // The discount summary reuses offer fields: discountPercentage comes from
            // offerPercentage, maxDiscount from maxDiscountPerTxn, and offerType from the info
            // just filled. Only discount and discountedAmount come from keys read nowhere else.
            DiscountDetailsofOffers discount = new DiscountDetailsofOffers();
            discount.setDiscount(PayuHttp.getDoubleOrZero(offer, "discount"));
            discount.setDiscountPercentage(offer.optString("offerPercentage"));
            discount.setMaxDiscount(PayuHttp.getDoubleOrZero(offer, "maxDiscountPerTxn"));
            discount.setOfferType(info.getOfferType());
            discount.setDiscountedAmount(PayuHttp.getDoubleOrZero(offer, "discountedAmount"));
            info.setDiscountDetailsOfOffers(discount);

            JSONObject paymentDetail = offer.optJSONObject("paymentDetail");
            if (paymentDetail != null) {
                JSONObject cards = paymentDetail.optJSONObject("cards");
                // Card offers are built only when a cards object exists. networkOffers is then
                // always attached, with its cc and dc lists left unset if the networkOffers key is
                // missing.
                if (cards != null) {
                    BankOfferInfoCards bankOffers = new BankOfferInfoCards();
                    bankOffers.setBankOffers(parseOptions(cards.optJSONArray("bankOffers")));
                    bankOffers.setCardOffers(parseOptions(cards.optJSONArray("cardOffers")));
                    NetworkOfferInfoCards networkOffers = new NetworkOfferInfoCards();
                    JSONObject network = cards.optJSONObject("networkOffers");
                    if (network != null) {
                        networkOffers.setCcNetworkOffers(parseOptions(network.optJSONArray("cc")));
                        networkOffers.setDcNetworkOffers(parseOptions(network.optJSONArray("dc")));
                    }
                    CardsOfferInfo cardsOfferInfo = new CardsOfferInfo();
                    cardsOfferInfo.setBankOffers(bankOffers);
                    cardsOfferInfo.setNetworkOffers(networkOffers);
                    info.setCardsOfferInfo(cardsOfferInfo);
                }
                // These five lists are set whenever paymentDetail exists, each one empty when its
                // array is absent. Without paymentDetail, neither they nor the card offers are
                // set.
                info.setNetBankingOffers(parseOptions(paymentDetail.optJSONArray("nb")));
                info.setUpiOffers(parseOptions(paymentDetail.optJSONArray("upi")));
                info.setWalletOffers(parseOptions(paymentDetail.optJSONArray("wallet")));
                info.setBnplOffers(parseOptions(paymentDetail.optJSONArray("bnpl")));
                info.setClwOffers(parseOptions(paymentDetail.optJSONArray("clw")));
            }
            list.add(info);
        }
        return list;
    }

    /**
     * Reads title, paymentCode and paymentOptionName from each object entry. Other entries are
     * skipped, and an absent array gives an empty list.
     */
    private ArrayList<PaymentOptionOfferinfo> parseOptions(JSONArray options) {
        ArrayList<PaymentOptionOfferinfo> list = new ArrayList<>();
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject option = options.optJSONObject(i);
            if (option == null) continue;
            PaymentOptionOfferinfo info = new PaymentOptionOfferinfo();
            info.setTitle(option.optString("title"));
            info.setPaymentCode(option.optString("paymentCode"));
            info.setPaymentOptionName(option.optString("paymentOptionName"));
            list.add(info);
        }
        return list;
    }

    protected void deliverResponse(PayuResponse payuResponse) {
        // The base hook runs first, then the listener gets the response.
        super.onPostExecute(payuResponse);
        listener.onResponse(payuResponse);
    }
}
