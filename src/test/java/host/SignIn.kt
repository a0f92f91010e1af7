package host

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.prirador.server.SignInServer
import com.prirador.v2.android.sdk.network.api.ApiClients
import android.content.pm.Signature
import android.content.pm.SigningInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.util.ReflectionHelpers

/**
 * The sign-in side of the host: the local sign-in service (stubs/) that the SDK is pointed at, and
 * what the phone's other apps hand the app (an SMS through the SMS Retriever, WhatsApp's OTP).
 */
object SignIn {
    /** Starts the service, points the SDK at it, and signs the app's package (the SDK hashes its certificate). */
    fun start() = SignInServer().also {
        ApiClients.serviceUrl = it.url
        val app = RuntimeEnvironment.getApplication()
        val signing = ReflectionHelpers.callConstructor(SigningInfo::class.java)
        val certificate = Signature("308201a2a0030201020204")
        Shadow.extract<ShadowSigningInfo>(signing).apply {
            setSignatures(arrayOf(certificate))
            setPastSigningCertificates(arrayOf(certificate))
        }
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signing
    }

    /** Fills {otp} and {link} in a step with the last OTP and sign-in link that the service (else the gateway stand-in's sign-in) sent. */
    fun fill(step: String, server: SignInServer) = step
        .replace("{otp}", server.outbox.lastOrNull { it.otp != null }?.otp ?: standin.IndiaRoutes.signInOtps.values.lastOrNull()?.second.orEmpty())
        .replace("{link}", server.outbox.lastOrNull { it.link != null }?.link.orEmpty())
        // the OTP that the gateway stand-in's bank sent for a payment: {bankOtp:<txnid>}
        .replace(Regex("\\{bankOtp:([^}]+)}")) { standin.PaymentRoutes.otpOf(it.groupValues[1]).orEmpty() }

    fun sms(context: Context, text: String) {
        shadowOf(context.applicationContext as android.app.Application).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND")
        context.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text)
            // for an app that asked for User Consent: the consent screen, whose OK hands over the message
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")))
    }

    fun whatsApp(context: Context, code: String) {
        context.sendBroadcast(Intent("com.whatsapp.otp.OTP_RETRIEVED").setPackage(context.packageName).putExtra("code", code))
    }
}
