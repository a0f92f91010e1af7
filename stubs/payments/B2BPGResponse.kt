// Stand-in for the payments SDK that B2BPGResponseWrapper wraps (not served): the payment gateway's response.
package payments

class B2BPGResponse
