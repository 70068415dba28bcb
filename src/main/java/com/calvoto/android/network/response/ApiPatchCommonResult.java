/*
 * Extends the common envelope with a nested results.result object whose code decides success and
 * which error text to show. Both checks treat any missing level as failure instead of throwing.
 */
package com.calvoto.android.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import androidx.annotation.Nullable;

public class ApiPatchCommonResult extends ApiCommonResult implements Serializable {
    public class ResultWrapper {
        @SerializedName("result")
        public ResultItem result;
    }

    public class ResultItem {
        public String code;
        public String codeMessage;
        public String status;
        public String statusMessage;

        public boolean isSuccess() {
            // Case-insensitive compare against "1"; a null code gives false because the literal is
            // the receiver.
            return "1".equalsIgnoreCase(this.code);
        }

        @Override
        public String toString() {
            return "code : " + code + "codeMessage : " + codeMessage;
        }
    }

    @SerializedName("results")
    public ResultWrapper results;

    public boolean isSuccess() {
        // A null results or result throws inside the try and is swallowed, so the method returns
        // false.
        try {
            if ("1".equalsIgnoreCase(this.results.result.code)) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }


    public @Nullable
    String getErrorMsg() {
        String msg = "잠시 후 다시 시도해 주세요.";
        try {
            // A null chain or a non-numeric code throws and keeps the default message; e.g. code
            // -32 returns the server's codeMessage, which may itself be null (hence @Nullable),
            // while -35 or 0 keep the default.
            final int errorCode = Integer.parseInt(this.results.result.code);
            switch (errorCode) {
                case -34:
                    // -34 ~ -31 错误从提示信息中获取
                case -33:
                case -32:
                case -31:
                    msg = results.result.codeMessage;
                    break;
            }
        } catch (Exception e) {}
        return msg;
    }
}
