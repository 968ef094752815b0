/*
 * Wraps a request body in a signed envelope. signature serializes the body, adds a random nonce, a
 * signature from SHA1.getSHA1 over key, body and nonce, and the userId when logged in, then
 * returns the envelope as a JSON string. params parses that string back into a flat string map.
 */
package com.alrinix.tianrui.util;

import android.content.Context;

import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.App;
import com.garbefen.devlib.secret.AesException;
import com.garbefen.devlib.secret.RandomUtil;
import com.garbefen.devlib.secret.SHA1;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureUtil {

    private static final String DEFAULTTOKEN = App.encodingAesKey;

    public static String signature(JSONObject js, Context context) {
        JSONObject signJs = new JSONObject();
        boolean loginState = (LocalMessage
                .getInstance(context).getLoginState());

        try {
            String token;
            // Both branches take App.encodingAesKey, since DEFAULTTOKEN holds the same value; the
            // login state only decides whether userId enters the envelope.
            if (loginState) {
                token = App.encodingAesKey;
                signJs.put("userId", LocalMessage.getInstance(context)
                        .getCurrentUser().getUserId());
            } else {
                token = DEFAULTTOKEN;
            }

            String nonce = RandomUtil.getRandomStr();

            signJs.put("nonce", nonce);
            System.out.println("nonce的值为" + nonce);
            String signature = "";
            try {
                // The body text signed here is the same js.toString() placed in postData below. If
                // getSHA1 throws, signature stays empty and the envelope is still returned.
                signature = SHA1.getSHA1(token, js.toString(),
                        nonce);
            } catch (AesException e1) {
                e1.printStackTrace();
            }

            signJs.put("signature", signature);
            signJs.put("postData", js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println(signJs.toString());

        return signJs.toString();
    }

    /**
     * The same envelope as the form fields that CommAsyncTask sends.
     */
    public static HashMap<String, String> params(JSONObject js, Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            // Re-parses the output of signature, so every value arrives as a string: nonce,
            // signature, postData, and userId when present. A JSONException leaves the map with
            // whatever keys were copied before it.
            JSONObject signJs = new JSONObject(signature(js, context));
            for (Iterator<String> keys = signJs.keys(); keys.hasNext();) {
                String key = keys.next();
                params.put(key, signJs.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
