package com.payu.checkoutpro.listeners;

import java.util.HashMap;

/**
 * Single-method callback that receives the generated hash map.
 */
public interface HashGenerationListener {

    /**
     * Called with the generated hashes.
     *
     * @param hashMap the hash map
     */
    void onHashGenerated(HashMap<String, String> hashMap);
}
