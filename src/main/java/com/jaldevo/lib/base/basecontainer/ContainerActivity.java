/*
 * Base activity for a container that hosts content of a given type, level and environment, and
 * exposes those three through the Container interface. onCreate reads them and an id and name from
 * the launching intent, and the setters can replace them afterwards. Two activity results lead
 * back into the update and install flow. The public fields are left for subclasses and other
 * callers to set, and the two colours default to black.
 */
package com.jaldevo.lib.base.basecontainer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.update.UpdateHelper2;
import com.jaldevo.lib.base.update.downloaddistmanager.DownloadManagerHelper;
import com.jaldevo.lib.base.view.rightmenu.TopRightMenu;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ContainerActivity extends AppCompatActivity implements Container {
    protected ContainerType type;
    protected ContainerLevel level;
    protected ContainerEnv env;
    public TopRightMenu mTopRightMenu;
    public boolean isCancelSonIcon=false;
    public boolean isOneMenu=false;
    public boolean isClickBack=false;
    public CompletionHandler locationCompletionHandler;
    public CompletionHandler commonCompletionHandler;
    public String callbackName;
    public String callbackNameRight;
    public ArrayList<JSONObject> rightCallbackNames;
    public Toolbar toolbar;
    public TextView toolbarTitleTextView;
    public ImageView rightImageView;
    public TextView tvThreeApptypel,tvThreeApptyper,tvClose,tvNum;
    public ImageView ivClose;
    public TextView tvRight;
    public Boolean isBindBackBtn;
    public String url;
    public LinearLayout llSelecttext;
    public FrameLayout flWebview,flOther,flNewWebview ;
    public ProgressBar progressBar;
    public int backColor=Color.BLACK,closeColor=Color.BLACK;
    public String id_2;
    public String name;
    public View common_single_line;

    @Override
    public ContainerEnv env() {
        return env;
    }

    @Override
    public ContainerLevel level() {
        return level;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 999 or 1000 does anything here beyond the
        // superclass call; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {

            UpdateHelper2.doUpdateNodialog(false, this, this);//重新走升级流程
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1000) {

            DownloadManagerHelper.installApp();//安装已下载的应用
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ContainerType and ContainerEnv return null for a missing, blank or unrecognised extra,
        // so type and env can be null after onCreate. Codes must match exactly: an ENV extra of
        // "PROD" gives PROD, but "prod" gives null.
        type = ContainerType.getByCode(getIntent().getStringExtra("TYPE"));
        level = ContainerLevel.getByCode(getIntent().getStringExtra("LEVEL"));
        env = ContainerEnv.getByCode(getIntent().getStringExtra("ENV"));
        // ID and NAME are stored as given and are null when the intent does not carry them.
        this.id_2 = getIntent().getStringExtra("ID");
        this.name = getIntent().getStringExtra("NAME");
    }

    /**
     * Replaces the value onCreate read from the intent; a call made before onCreate would be
     * overwritten by it.
     */
    public void setEnv(ContainerEnv env) {
        this.env = env;
    }

    public void setLevel(ContainerLevel level) {
        this.level = level;
    }

    public void setType(ContainerType type) {
        this.type = type;
    }

    @Override
    public ContainerType type() {
        return type;
    }
}
