package com.prirador.v2.android.sdk.usecase;

/**
 * Interface for providing access to native SDK use cases.
 */
public interface UseCaseProvider {
   SdkConfig getConfig();

   /**
    * This returns the TransactionStatusUseCase instance, whatever the getter name suggests.
    */
   TransactionStatusUseCase getStore();
}
