/*
 * Sets up the application process: the platform calls attachBaseContext first, which builds a
 * DaemonClient from two process configurations, and then onCreate, which publishes the singleton
 * and registers the custom chat conversation and message types with RongIM. It also offers a small
 * cache that writes Serializable objects to app-private files with Java serialization and reads
 * them back, and it holds two lists in memory that other code sets and reads.
 */
package com.jaldaza.jaldaza.app;

import android.content.Context;

import com.jaldaza.jaldaza.daemon.DMReceiver1;
import com.jaldaza.jaldaza.daemon.DMReceiver2;
import com.jaldaza.jaldaza.daemon.DMService2;
import com.jaldaza.jaldaza.daemon.MessageListenerService;
import com.jaldaza.jaldaza.entity.CityCodePrice;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.im.IMContext;
import com.jaldaza.jaldaza.im.message.ApplyMessage;
import com.jaldaza.jaldaza.im.message.FeedBackMessage;
import com.jaldaza.jaldaza.im.message.QuestionMessage;
import com.jaldaza.jaldaza.im.message.VideoMessage;
import com.jaldaza.jaldaza.im.message.provider.ApplyMessageProvider;
import com.jaldaza.jaldaza.im.message.provider.FeedBackMessageProvider;
import com.jaldaza.jaldaza.im.message.provider.PrivateConversationProviderEx;
import com.jaldaza.jaldaza.im.message.provider.QuestionMessageProvider;
import com.jaldaza.jaldaza.im.message.provider.VideoMessageProvider;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.ralrerio.library.ui.XLApplication;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class AppContext extends XLApplication {

    /**
     * Held only in memory: the save methods never write it, and it stays null until setContacts is
     * called.
     */
    private List<Contact> contacts;

    private List<TakeExpressInformation> taker;

    /**
     * Created in attachBaseContext, which runs before onCreate, so it exists before any other
     * setup in this class.
     */
    private DaemonClient mDaemonClient;

    /**
     * Stays null until onCreate runs, so getInstance returns null during attachBaseContext.
     */
    public static AppContext mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initIM, so getInstance already returns this application while IM setup
        // runs.
        mInstance = this;
        // 初始化IM SDK
        initIM();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Built in attachBaseContext rather than onCreate so the daemon client gets the base
        // context at the earliest point the application can offer.
        mDaemonClient = new DaemonClient(createDaemonConfigurations());
        mDaemonClient.onAttachBaseContext(base);
    }

    /**
     * Each custom message class is registered as a type and then its provider template is
     * registered in the same pairing. The conversation template goes through the RongIM instance,
     * while message types and templates use static calls.
     */
    private void initIM() {
        IMContext.init(this);
        // 注册自定义聊天session和消息的模板
        RongIM.getInstance().registerConversationTemplate(new PrivateConversationProviderEx());
        RongIM.registerMessageType(QuestionMessage.class);
        RongIM.registerMessageTemplate(new QuestionMessageProvider());
        RongIM.registerMessageType(VideoMessage.class);
        RongIM.registerMessageTemplate(new VideoMessageProvider());
        RongIM.registerMessageType(ApplyMessage.class);
        RongIM.registerMessageTemplate(new ApplyMessageProvider());
        RongIM.registerMessageType(FeedBackMessage.class);
        RongIM.registerMessageTemplate(new FeedBackMessageProvider());
    }

    /**
     * Each configuration pairs a process name with the canonical class names of a service and a
     * receiver. Using getCanonicalName means a renamed class is still passed under its current
     * name.
     */
    private DaemonConfigurations createDaemonConfigurations(){
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                "com.jaldaza.jaldaza:im_process1",
                MessageListenerService.class.getCanonicalName(),
                DMReceiver1.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                "com.jaldaza.jaldaza:process2",
                DMService2.class.getCanonicalName(),
                DMReceiver2.class.getCanonicalName());
        DaemonConfigurations.DaemonListener listener = new MyDaemonListener();
        DaemonConfigurations configurations = new DaemonConfigurations(configuration1, configuration2, listener);
        return configurations;
    }
    /**
     * Every callback is empty, so daemon start and death events are received and then dropped.
     */
    class MyDaemonListener implements DaemonConfigurations.DaemonListener {
        @Override
        public void onPersistentStart(Context context) {

        }

        @Override
        public void onDaemonAssistantStart(Context context) {

        }

        @Override
        public void onWatchDaemonDaed() {

        }
    }
    public static synchronized AppContext getInstance() {
        return mInstance;
    }

    /**
     * Writes the whole list as one object to an app-private file, replacing any earlier content.
     * It returns true only when both the write and the flush finished. Any exception is printed
     * and gives false. The finally block closes only the file stream, and a failure to close is
     * ignored.
     */
    public boolean saveObject(List<CityCodePrice>codePricesList, String file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean isSuccess = false;
        try {
            fos = openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(codePricesList);
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    /**
     * Behaves like the list overload, but the finally block closes the object stream and then the
     * file stream. Each close sits in its own try, so when opening failed the resulting errors are
     * swallowed and the method still returns false.
     */
    public boolean saveObject(Serializable ser, String file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean isSuccess = false;
        try {
            fos = openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    /**
     * Returns null when the file is absent, when it disappears between the check and the open, or
     * when reading fails. Callers must cast the result to the type they saved.
     */
    public Serializable readObject(String file) {
        if (!isExistDataCache(file))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File data = getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * getFileStreamPath resolves the name in the same private files directory that openFileOutput
     * writes to, so it checks exactly what saveObject produced.
     */
    public boolean isExistDataCache(String cachefile) {
        boolean exist = false;
        File data = getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        return exist;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<TakeExpressInformation> getTaker() {
        return taker;
    }

    public void setTaker(List<TakeExpressInformation> taker) {
        this.taker = taker;
    }
}
