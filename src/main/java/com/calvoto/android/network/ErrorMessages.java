/*
 * Turns server error codes into Korean messages for the user.
 */
package com.calvoto.android.network;

public class ErrorMessages {

    /**
     * Looks up the message for a code given as a string, such as "-13". Any unlisted code,
     * including any positive one, returns an empty string, which means no message is known. A null
     * errorCode throws NullPointerException, because switching on a null String does.
     */
    public static String isCodeValidation(String errorCode) {
        String errorMessage = "";

        switch (errorCode) {
            case "-11":
                errorMessage = "이미 피드로 등록한 컨텐츠입니다.";
                break;
            // "-12", "-14" and "-42" share the same text, as do "-13" and "-15"; keep them in step
            // when editing wording.
            case "-12":
                errorMessage = "내용을 입력해주세요.";
                break;
            case "-13":
                errorMessage = "이미 삭제된 피드입니다.";
                break;
            case "-14":
                errorMessage = "내용을 입력해주세요.";
                break;
            case "-15":
                errorMessage = "이미 삭제된 피드입니다.";
                break;
            case "-16":
                errorMessage = "게시물을 확인할 수 없습니다.";
                break;
            case "-17":
                errorMessage = "친구 관계가 변경되었습니다";
                break;
            case "-18":
                errorMessage = "이미 삭제된 댓글입니다.";
                break;
            case "-19":
                errorMessage = "이미 삭제된 컨텐츠입니다";
                break;
            case "-20":
                errorMessage = "베스트나스모는 삭제할 수 없습니다";
                break;
            case "-21":
                errorMessage = "레슨 대기 중인 피드는 삭제할 수 없습니다.";
                break;
            case "-22":
                errorMessage = "공개범위를 수정할 수 없는 피드입니다.";
                break;
            case "-23":
                errorMessage = "레슨 완료 시점으로부터 60일이 지나야 삭제할 수 있습니다";
                break;
            case "-31":
                errorMessage = "이미 수락하였습니다.";
                break;
            case "-42":
                errorMessage = "내용을 입력해주세요.";
                break;
            case "-51":
                errorMessage = "회원정보가 존재 하지 않습니다.";
                break;
            case "-61":
                errorMessage = "피드로 등록된 나스모는 삭제할 수 없습니다.";
                break;
            case "-62":
                errorMessage = "대회 종료일로부터 60일이 지나야 삭제할 수 있습니다.";
                break;
            case "-63":
                errorMessage = "이벤트 나스모는 삭제할 수 없습니다.";
                break;
            // "-1" maps to a generic message asking the user to retry later.
            case "-1":
                errorMessage = "잠시 후 다시 시도해주십시오.";
                break;
            default:
                break;
        }
        return errorMessage;
    }

}
