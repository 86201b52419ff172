// Part of the seller backend stand-in (to be filled).
package com.velmenia.stub;

final class LiveApi {

    private LiveApi() {
    }

    static void register(Backend b) {
    }
}
