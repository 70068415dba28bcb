/*
 * Keeps two in-memory lists of chat messages, chosen by a div value of DIV_NORMAL or DIV_SPECIAL,
 * and edits them either directly or after the server answers a send, delete, delete-all, read-all
 * or report. Each server call goes out through Retrofit's MobileApiService and changes the local
 * list only inside the response callback, and only when the result code is "1", then tells a
 * listener supplied by the calling screen. Single-message edits and confirmed server actions set
 * the matching modified flag, which callers read with getIsModified and reset with initModified.
 * getInstance returns a lazily created shared instance.
 */
package com.calvoto.android.main;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.calvoto.android.R;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.main.activity.ChatWriteActivity;
import com.calvoto.android.main.activity.NotificationActivity;
import com.calvoto.android.main.model.Message;
import com.calvoto.android.main.response.ChatSendResult;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.response.ApiPatchCommonResult;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatMessageManager {

    /**
     * Selector values passed as div to the list methods; most edit methods ignore any other value,
     * while getMessageList and readAllMessage treat it as the special list.
     */
    public static final int DIV_NORMAL = 1;
    public static final int DIV_SPECIAL = 2;
    
    private static ChatMessageManager instance;
    
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
    
    private List<Message> normalMessages = null;
    private List<Message> specialMessages = null;
    
    public ChatMessageManager() {
    	normalMessages = new ArrayList<Message>();
    	specialMessages = new ArrayList<Message>();
    }

    /**
     * Set true when a list changes through a single-message edit or a confirmed server action;
     * bulk loads through setMessage(list) and addMessageList leave them as they are, and only
     * initModified or refresh clears them.
     */
    public boolean isNormalModified = false;
    public boolean isSpecialModified = false;
    
    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ChatMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatMessageManager.class) {
                instance = new ChatMessageManager();
            }
        }
        return instance;
    }
    
    /**
     * Replaces the whole list for div with the contents of msgList while keeping the same list
     * object, so a reference taken earlier from getMessageList sees the new data; the modified
     * flag is not touched.
     */
    public void setMessage(int div, List<Message> msgList) {
    	if (div == DIV_NORMAL) {
    		if(normalMessages != null && normalMessages.size() > 0){
    			normalMessages.clear();
    		}
    		normalMessages.addAll(msgList);
    	} else if (div == DIV_SPECIAL) {
    		if(specialMessages != null && specialMessages.size() > 0){
    			specialMessages.clear();
    		}
    		specialMessages.addAll(msgList);
    	}
    }
    
    /**
     * Replaces in place the first stored message whose messageNo equals the given one; if none
     * matches, nothing changes and the flag stays as it was.
     */
    public void setMessage(int div, final Message message) {
        if (div == DIV_NORMAL) {
        	for (int i = 0; i < normalMessages.size(); i++) {
        		if(normalMessages.get(i).messageNo == message.messageNo){
        			normalMessages.set(i, message);
        			isNormalModified = true;
        			break;
        		}
        	}
        } else if (div == DIV_SPECIAL) {
        	for (int i = 0; i < specialMessages.size(); i++) {
        		if(specialMessages.get(i).messageNo == message.messageNo){
        			specialMessages.set(i, message);
        			isSpecialModified = true;
        			break;
        		}
        	}
        }
    }
    
    /**
     * Inserts msg at position and shifts later items down; position must lie between 0 and the
     * list size or ArrayList throws IndexOutOfBoundsException. sendMessage passes 0 so a newly
     * sent message comes first.
     */
    public void addMessage(int div, Message msg, int position) {
    	if (div == DIV_NORMAL) {
    		if(normalMessages != null){
    			normalMessages.add(position, msg);
    			isNormalModified = true;
    		}
    	} else if (div == DIV_SPECIAL) {
    		if(specialMessages != null){
    			specialMessages.add(position, msg);
    			isSpecialModified = true;
    		}
    	}
    }
    
    /**
     * Appends msgList after the current items without setting the modified flag.
     */
    public void addMessageList(int div, List<Message> msgList) {
    	if (div == DIV_NORMAL) {
    		if(normalMessages != null){
    			normalMessages.addAll(msgList);
    		}
    	} else if (div == DIV_SPECIAL) {
    		if(specialMessages != null){
    			specialMessages.addAll(msgList);
    		}
    	}
    }
    
    /**
     * Removes the first message whose messageNo equals messageIdx and sets the flag; an unknown
     * number leaves the list unchanged. Runs after the server confirms a delete here or a report
     * in ReportResponseCallback.
     */
    final void removeMessage(int div, int messageIdx) {
        if (div == DIV_NORMAL) {
        	for (int i = 0; i < normalMessages.size(); i++) {
            	if(normalMessages.get(i).messageNo == messageIdx){
            		normalMessages.remove(i);
            		isNormalModified = true;
            		break;
            	}
            }
        } else if (div == DIV_SPECIAL) {
            for (int i = 0; i < specialMessages.size(); i++) {
            	if(specialMessages.get(i).messageNo == messageIdx){
            		specialMessages.remove(i);
            		isSpecialModified = true;
            		break;
            	}
            }
        }
    }
    
    /**
     * Returns false for a div that is neither constant.
     */
    public boolean getIsModified(int div) {
    	if (div == DIV_NORMAL) {
    		return isNormalModified;
    	} else if (div == DIV_SPECIAL) {
    		return isSpecialModified;
    	}
    	return false;
    }
    
    public void initModified(int div) {
    	if (div == DIV_NORMAL) {
    		isNormalModified = false;
    	} else if (div == DIV_SPECIAL) {
    		isSpecialModified = false;
    	}
    }
    
    /**
     * Returns the live list, not a copy, so changes made by the caller alter the stored messages;
     * any div other than DIV_NORMAL yields the special list.
     */
    public List<Message> getMessageList(int div) {
    	if (div == DIV_NORMAL) {
    		return normalMessages;
    	}
    	return specialMessages;
    }

    /**
     * Swaps in new empty lists instead of clearing the old ones, so a list obtained earlier from
     * getMessageList keeps its old items and no longer follows this manager; both flags are reset.
     */
    public void refresh() {
    	normalMessages = new ArrayList<Message>();
    	specialMessages = new ArrayList<Message>();
    	isNormalModified = false;
    	isSpecialModified = false;
    }
    
    /**
     * Posts body for userNo and reports to listener with 0 on success or 1 on any failure, passing
     * the server's code and codeMessage where the reply carries them.
     */
    public void sendMessage(final Context context, int userNo, final HashMap<String, Object> body, final ChatWriteActivity.SendResultListener listener) {
    	ApiClientFactory.getApiBuilder(context).create(MobileApiService.class).sendChatMessage(userNo, body).enqueue(new Callback<ChatSendResult>() {
			@Override
			public void onResponse(Call<ChatSendResult> call, Response<ChatSendResult> response) {
				try {
					// Any missing body or result throws here, and the catch below then reports it
					// to the listener as a failure.
					String code = response.body().results.result.code;
					String codeMessage = response.body().results.result.codeMessage;
	    			// Code "1" counts as success only when the reply also carries the stored
	    			// message; that message goes to the top of the normal list and a toast is
	    			// shown. Code "1" without a message, the -901 and -902 codes and any other
	    			// code all report 1 with the server's code and text.
	    			if (code.equals("1")) {
	    				if (response.body().results.result.message != null) {
	    					Toast.makeText(context, context.getString(R.string.str_chat_send_complete_toast_msg), Toast.LENGTH_SHORT).show();
	    					addMessage(ChatMessageManager.DIV_NORMAL, response.body().results.result.message, 0);
	    					listener.onSendResult(0, code, null);
	    				} else {
	    					listener.onSendResult(1, code, codeMessage);
	    				}
	    			} else if (code.equalsIgnoreCase("-901")) {
	    				listener.onSendResult(1, code, codeMessage);
	    			} else if (code.equalsIgnoreCase("-902")) {
	    				listener.onSendResult(1, code, codeMessage);
	    			} else {
	    				listener.onSendResult(1, code, codeMessage);
	    			}
				} catch (Exception e) {
					listener.onSendResult(1, null, null);
				}
			}

			@Override
			public void onFailure(Call<ChatSendResult> call, Throwable t) {
				// A network failure gives no code or message, the same result as a malformed
				// reply.
				listener.onSendResult(1, null, null);
			}
		});
    }
    
    /**
     * Asks for confirmation first; only the positive button starts the server delete, and cancel
     * just closes the dialog.
     */
    public void deleteMessage(final Context context, final int div, final int messageNo, final NotificationActivity.OnNotificationChangeListener listener) {
        final AlertDialog.Builder dialog = new AlertDialogBuilder(context);
        dialog.setTitle(null);
        dialog.setMessage(context.getString(R.string.str_chat_dialog_delete_message));
        dialog.setPositiveButton(
                context.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	deleteMessageFromServer(context, div, messageNo, listener);
                    }
                });
        dialog.setNegativeButton(
                context.getString(R.string.cancel),
                null);
        dialog.show();
    }
    
    /**
     * Removes the message locally and calls onRemoved only when the server answers code "1"; other
     * codes and network failures change nothing and notify no one.
     */
    private void deleteMessageFromServer(final Context context, final int div, final int messageNo, final NotificationActivity.OnNotificationChangeListener listener) {
    	final MobileApiService request = ApiClientFactory.getApiBuilder(context).create(MobileApiService.class);
    	request.deleteMessage(messageNo).enqueue(new Callback<ApiPatchCommonResult>() {
			@Override
			public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
				if (response.body() != null && response.body().results.result.code.equalsIgnoreCase("1")) {
					removeMessage(div, messageNo);
					if (listener != null) {
						listener.onRemoved(messageNo);
					}
				}
			}

			@Override
			public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
			}
		});
    }
    
    /**
     * Same confirmation flow as deleteMessage, but covering every message in div.
     */
    public void deleteAllMessage(final Context context, final int div, final NotificationActivity.OnNotificationChangeListener listener) {
        final AlertDialog.Builder dialog = new AlertDialogBuilder(context);
        dialog.setTitle(null);
        dialog.setMessage(context.getString(R.string.str_chat_dialog_delete_all_message));
        dialog.setPositiveButton(
                context.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	deleteAllMessageFromServer(context, div, listener);
                    }
                });
        dialog.setNegativeButton(
                context.getString(R.string.cancel),
                null);
        dialog.show();
    }
    
    private void deleteAllMessageFromServer(final Context context, final int div, final NotificationActivity.OnNotificationChangeListener listener) {
    	final MobileApiService request = ApiClientFactory.getApiBuilder(context).create(MobileApiService.class);

        // The request names div, and on code "1" that same local list is emptied and its flag set
        // before onRemoveAll is called.
        HashMap struct = new HashMap();
        struct.put("div", div);
        
    	request.deleteAllMessage(struct).enqueue(new Callback<ApiPatchCommonResult>() {
			@Override
			public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
				if (response.body() != null && response.body().results.result.code.equalsIgnoreCase("1")) {
					if (div == ChatMessageManager.DIV_NORMAL) {
						normalMessages.clear();
						isNormalModified = true;
					} else if (div == ChatMessageManager.DIV_SPECIAL) {
						specialMessages.clear();
						isSpecialModified = true;
					}
					listener.onRemoveAll();
				}
			}

			@Override
			public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
			}
		});
    }
    
    /**
     * Lists the report reasons from R.array.listReport; the chosen item goes to
     * MessageReportListener, which sends the report, and ReportResponseCallback removes the
     * message when the server accepts it.
     */
    public void reportMessage(final Context context, final int div, final Message msg, final NotificationActivity.OnNotificationChangeListener listener) {
		new CommonListDialog(context, null, R.array.listReport, new MessageReportListener(this, context, msg, div, listener)).show();
    }

    /**
     * Marks every stored message in div as read by setting readYn to "Y" once the server returns
     * code "1"; any div other than DIV_NORMAL updates the special list.
     */
    public void readAllMessage(final Context context, final int div, final NotificationActivity.OnNotificationChangeListener listener) {
    	ApiClientFactory.getApiBuilder(context).create(MobileApiService.class).readAllMessage(div).enqueue(new Callback<ApiPatchCommonResult>() {
			@Override
			public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
				if (response.body() != null && response.body().results.result.code.equalsIgnoreCase("1")) {
					if (div == ChatMessageManager.DIV_NORMAL) {
						for (int i = 0; i < normalMessages.size(); i++) {
							normalMessages.get(i).readYn = "Y";
						}
						isNormalModified = true;
					} else {
						for (int i = 0; i < specialMessages.size(); i++) {
							specialMessages.get(i).readYn = "Y";
						}
						isSpecialModified = true;
					}
					
					if (listener != null) {
						listener.onReadAll();
					}
				}
			}

			@Override
			public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
			}
		});
    }
}
