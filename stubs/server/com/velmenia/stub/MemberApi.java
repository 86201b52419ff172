// Part of the seller backend stand-in (to be filled).
package com.velmenia.stub;

final class MemberApi {

    private MemberApi() {
    }

    static void register(Backend b) {
    }
}
