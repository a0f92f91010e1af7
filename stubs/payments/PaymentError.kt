// Stand-in for the payments SDK that B2BPGResponseWrapper wraps (not served): a payment error.
package payments

class PaymentError
