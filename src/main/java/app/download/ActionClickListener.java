/*
 * One click listener class whose integer kind picks among several button actions, each casting the
 * shared target object to the type that action expects. Kind 0 hides the activity's error view and
 * reloads its WebView, kind 2 clears a text field, kind 3 forwards to a content sink, and any
 * other kind toggles password masking. A target of the wrong type for its kind throws
 * ClassCastException on the first click, not at construction.
 */
package app.download;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import cn.sellavel.app.MainActivity;

import com.google.android.material.datepicker.o_2;

import textfield.ContentSink;
import textfield.EditTextHolder;
import textfield.PasswordToggleHolder;

public final class ActionClickListener implements View.OnClickListener {

    /** 选择要执行的点击动作。 */
    public final int kind;
    /** 点击动作作用的对象。 */
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The kind is fixed at construction, so each instance always performs the same action on
        // the same target.
        switch (kind) {
            case 0: {
                // 重试按钮：隐藏错误容器并重新加载
                final MainActivity activity = (MainActivity) target;
                activity.errorContainer.setVisibility(View.GONE);
                activity.webView.reload();
                break;
            }
            case 1: {
                final o_2 outer = (o_2) target;
                outer.I();
                throw null;
            }
            case 2: {
                // 清除按钮：清空输入并刷新状态
                final EditTextHolder holder = (EditTextHolder) target;
                // Without an attached EditText nothing happens, not even an icon refresh.
                if (holder.editText != null) {
                    if (holder.editText.getText() != null) {
                        holder.editText.getText().clear();
                    }
                    holder.refreshIconState();
                }
                break;
            }
            case 3: {
                ((ContentSink) target).handleClick();
                break;
            }
            default: {
                // 密码显示切换：切换明文/密文并保持光标位置
                final PasswordToggleHolder holder = (PasswordToggleHolder) target;
                if (holder.editText != null) {
                    // The selection end is read before the transformation method is swapped so the
                    // cursor can be put back afterwards; -1 means there is no selection, and then
                    // nothing is restored.
                    int cursorPos = holder.editText.getSelectionEnd();
                    // A masked field becomes plain by setting null, while any other method,
                    // including none, becomes masked with the shared PasswordTransformationMethod
                    // instance.
                    if (holder.editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        holder.editText.setTransformationMethod(null);
                    } else {
                        holder.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (cursorPos >= 0) {
                        holder.editText.setSelection(cursorPos);
                    }
                    holder.refreshIconState();
                }
                break;
            }
        }
    }
}
