// Stand-in for the payments SDK that B2BPGResponseWrapper wraps (not served): the balance-fetch callback.
package payments

interface BalanceFetchCallback
