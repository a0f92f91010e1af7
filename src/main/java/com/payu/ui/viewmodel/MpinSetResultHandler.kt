/*
 * Consumes the set-MPIN response on the checkout view model. Whatever the outcome, it first hides
 * progress and clears both MPIN inputs. It then branches on the response code. Success runs the
 * optional callback, logs a success event and opens a success status sheet. A fixed group of OTP
 * and MPIN validation codes only puts a message into confirmMpinInput. Every other code, including
 * a null response, logs a failure event and opens a failure status sheet.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.OlwPaymentOption
import com.payu.base.models.SetMPinResponse
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.StringResourceIds
import com.payu.ui.model.models.SimpleStatusBottomSheetData
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.ErrorConstants
import com.payu.ui.model.utils.EventStatus
import com.payu.ui.model.utils.SdkUiConstants
import com.payu.ui.view.fragments.statussheet.OlwFailureCallback
import com.payu.ui.view.fragments.statussheet.OlwSuccessCallback
import com.payu.ui.view.fragments.statussheet.StatusBottomSheetFragment
import org.json.JSONObject

/**
 * Handles the result of setting the MPIN: shows a success or failure status sheet,
 * or an error message when the OTP or MPIN was rejected.
 *
 * @param viewModel The view model that receives the result.
 * @param paymentOption The payment option for this flow.
 * @param onSuccessDismiss The listener to call when the success sheet is dismissed.
 * @param onFailureDismiss The listener to call when the failure sheet is dismissed.
 */
internal class MpinSetResultHandler(
    private val viewModel: CheckoutViewModel,
    private val onSuccess: OlwSuccessCallback?,
    private val paymentOption: OlwPaymentOption,
    private val onSuccessDismiss: () -> Unit,
    private val onFailureDismiss: OlwFailureCallback,
    private val flow: String,

    ) : (SetMPinResponse?) -> Unit {

    override fun invoke(setMpinResponse: SetMPinResponse?) {
        // The reset comes before branching, so the inputs are empty on every path, whether it ends
        // in the success sheet, the failure sheet or the inline message.
        viewModel._progressVisible.value = false
        viewModel.confirmMpinInput.value = ""
        viewModel.newMpinInput.value = ""
        val apiResponse = setMpinResponse?.olwAPIResponse
        // A null response or a null responseCode matches neither named case and lands in the else
        // branch, so it is handled as a failure.
        when (apiResponse?.responseCode) {
            SdkUiConstants.CP_OLW_API_SUCCESS_CODE -> {
                // The success callback runs before analytics and navigation, so it executes even
                // if the sheet is never shown.
                onSuccess?.invoke()
                val eventParams = JSONObject().apply {
                    put("wallet_name", paymentOption.bankName)
                    // The event uses the same three keys as the failure event, with the vault user
                    // token under "mobile". Only the status differs, so the two outcomes can be
                    // compared.
                    put("mobile", viewModel.getVaultUserToken())
                    put("flow", flow)
                }
                AnalyticsUtils.logKibanaInfoEvent(
                    viewModel.context,
                    "olw_mpin_updated",
                    eventParams,
                    status = EventStatus.Success.name
                )
                // The server's own message is preferred, and the string resource is used only when
                // responseMessage is null.
                val msg = apiResponse?.responseMessage
                    ?: viewModel.context.getString(StringResourceIds.mpin_is_successfully_set)
                // Navigation happens by assigning a new sheet fragment to the view model's
                // screen-navigation LiveData. The sheet gets this flow's payment option and the
                // success dismiss listener.
                viewModel._screenNavigation.value = StatusBottomSheetFragment().apply {
                    statusData = SimpleStatusBottomSheetData(
                        msg,
                        this@MpinSetResultHandler.viewModel.context.getString(StringResourceIds.closing_this_tab_please_wait),
                        DrawableRes.payu_success_icon,
                        AttrRes.payu_color_E8EDF7,
                        3000L,
                        true,
                        paymentOption,
                        onSuccessDismiss
                    )
                }
            }

            ErrorConstants.CP_OTP_EXPIRED_CODE, ErrorConstants.CP_MPIN_OR_OTP_DID_NOT_MATCH, ErrorConstants.CP_INVALID_OTP, ErrorConstants.CP_OTP_INVALID_CODE, ErrorConstants.CP_INVALID_OTP_LENGTH, ErrorConstants.CP_INVALID_MPIN_LENTH_CODE -> {
                // This branch opens no sheet and logs no event. The error text goes into
                // confirmMpinInput, which was just cleared, with a generic retry string when the
                // server sent none.
                viewModel.confirmMpinInput.value = setMpinResponse?.olwAPIResponse?.responseMessage
                    ?: viewModel.context.getString(StringResourceIds.payu_please_try_again)
            }

            else -> {
                val eventParams = JSONObject().apply {
                    put("wallet_name", paymentOption.bankName)
                    put("mobile", viewModel.getVaultUserToken())
                    put("flow", flow)
                }
                AnalyticsUtils.logKibanaInfoEvent(
                    viewModel.context,
                    "olw_mpin_updated",
                    eventParams,
                    status = EventStatus.Failure.name
                )
                // The failure sheet always uses fixed resource strings and ignores any server
                // message, and it is given the failure dismiss listener.
                viewModel._screenNavigation.value = StatusBottomSheetFragment().apply {
                    statusData = SimpleStatusBottomSheetData(
                        this@MpinSetResultHandler.viewModel.context.getString(StringResourceIds.facing_issue_while_setting_up_mpin),
                        this@MpinSetResultHandler.viewModel.context.getString(StringResourceIds.close_this_tab_and_retry),
                        DrawableRes.ic_hexagonal_warning_red,
                        AttrRes.payu_color_F7E8E8,
                        3000L,
                        false,
                        paymentOption,
                        onFailureDismiss
                    )
                }
            }
        }
    }
}
