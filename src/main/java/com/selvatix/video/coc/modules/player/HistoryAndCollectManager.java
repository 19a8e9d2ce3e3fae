/*
 * Keeps two ordered in-memory lists of KyxItem, a history and a favourites list, and mirrors each
 * to a JSON file under the user cache directory. One eagerly created instance owns a single-thread
 * executor, which runs the file reads of readAll and every write in the order they were queued.
 * Mutators are synchronized on the instance: each changes its list, then queues a write of the
 * whole list. The queued task locks the same monitor, so it writes the list as it stands when the
 * task runs. readAll appends the stored items to whatever the lists already hold, so calling it
 * twice adds them twice.
 */
package com.selvatix.video.coc.modules.player;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvatix.video.coc.core.dir.DirManager;
import com.selvatix.video.coc.core.utils.FileUtil;
import com.selvatix.video.lol.modules.models.KyxItem;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryAndCollectManager {
    /**
     * Both files live in this directory and their paths are built by concatenation, for example
     * BASEPATH + "/history.txt".
     */
    private final String BASEPATH = DirManager.getInstance().getPath("/cache/user");
    private final String HISTORY_FILE = "/history.txt";
    private final String COLLECT_FILE = "/collect.txt";

    public LinkedList<KyxItem> getHistoryList() {
        return historyList;
    }

    public LinkedList<KyxItem> getCollectList() {
        return collectList;
    }

    private LinkedList<KyxItem> historyList;
    private LinkedList<KyxItem> collectList;
    private ExecutorService mThreadPool;
    /**
     * Created when the class loads, so getInstance never returns null and the lists exist even
     * before readAll fills them.
     */
    private static HistoryAndCollectManager instance=new HistoryAndCollectManager();
    private HistoryAndCollectManager(){
        init();
    }
    private void init(){
        // With one worker thread, reads and writes run one after another in queue order, so a
        // write queued after readAll cannot run before the load finishes.
        mThreadPool=Executors.newFixedThreadPool(1);
        if(historyList==null){
            historyList=new LinkedList<KyxItem>();
        }
        if(collectList==null){
            collectList=new LinkedList<KyxItem>();
        }
    }
    public void readAll(){
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A missing, empty or unparsable file yields null, which adds nothing to the list.
                LinkedList<KyxItem> collects = readCollectList();
                synchronized (HistoryAndCollectManager.this) {// 列表由界面线程和本线程共用
                    collectList.addAll(collects==null?new LinkedList<KyxItem>():collects);
                }
                LinkedList<KyxItem> historys = readHistoryList();
                synchronized (HistoryAndCollectManager.this) {
                    historyList.addAll(historys==null?new LinkedList<KyxItem>():historys);
                }
            }
        });

    }
    public static HistoryAndCollectManager getInstance(){
        return instance;
    }
    /**
     * Moves the item to the front. Any equal entry is removed first, so history holds each item
     * once with the most recent first; for example, adding B to [A, B, C] gives [B, A, C].
     */
    public synchronized void addHistory(KyxItem item){
        if(historyList.contains(item)){
            historyList.remove(item);
        }
        historyList.addFirst(item);
        writeHistoryList();
    }

    public synchronized void addCollect(KyxItem item){
        if(collectList.contains(item)){
            collectList.remove(item);
        }
        collectList.addFirst(item);
        writeCollectList();
    }
    /**
     * Queues a write even when nothing was removed.
     */
    public synchronized void removeHistory(KyxItem item){
        if(historyList.contains(item)){
            historyList.remove(item);
        }
        writeHistoryList();
    }
    public synchronized void clearHistory(){
        historyList.clear();
        writeHistoryList();
    }
    public synchronized void removeCollect(KyxItem item){
        if(collectList.contains(item)){
            collectList.remove(item);
        }
        writeCollectList();
    }
    /**
     * Returns 1 when an equal item (by equals) is in the favourites list and 0 otherwise.
     */
    public synchronized int isCollect(KyxItem item){
        if(collectList.contains(item)){
            return 1;
        }else{
            return 0;
        }
    }

    public synchronized int isHistory(KyxItem kyxItem) {
        if (historyList.contains(kyxItem)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the stored instance, which may carry fields the argument lacks, or null when no
     * equal entry exists.
     */
    public synchronized KyxItem getHistory(KyxItem kyxItem) {
        KyxItem hisItem = null;
        for (KyxItem item : historyList) {
            if (item.equals(kyxItem)) {
                hisItem = item;
                break;
            }
        }
        return hisItem;
    }

    /**
     * Reads synchronously on the calling thread and does not touch historyList; readAll calls it
     * on the executor.
     */
    public LinkedList<KyxItem> readHistoryList(){
        LinkedList<KyxItem> historyList=(LinkedList<KyxItem>)getSaved(BASEPATH+HISTORY_FILE);
        return historyList;
    }
    public LinkedList<KyxItem> readCollectList(){
        LinkedList<KyxItem> collectList=(LinkedList<KyxItem>)getSaved(BASEPATH+COLLECT_FILE);
        return collectList;
    }

    public void writeHistoryList(){
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (HistoryAndCollectManager.this) {
                    // Passes the live list; holding the monitor stops mutators from changing it
                    // while it is written.
                    FileUtil.writeObjectListToFile(historyList, BASEPATH, HISTORY_FILE, false, false);
                }
            }
        });
    }

    public void writeCollectList(){
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (HistoryAndCollectManager.this) {
                    FileUtil.writeObjectListToFile(collectList, BASEPATH, COLLECT_FILE, false, false);
                }
            }
        });
    }


    /**
     * Returns null when the file text is empty or reading throws IOException. The outer catch
     * takes anything else, such as a Gson parse error. Because result is assigned only after
     * fromJson returns, malformed JSON also yields null.
     */
    private List<KyxItem> getSaved(String file) {
        List<KyxItem> result = null;
        try {
            try {
                String jsonArr = FileUtil.read(file);

                if (!TextUtils.isEmpty(jsonArr)) {
                    Gson gson = new Gson();
                    // The TypeToken makes Gson build a LinkedList of KyxItem, which is what the
                    // callers' cast expects.
                    Type type = new TypeToken<LinkedList<KyxItem>>() {}.getType();
                    result = (LinkedList<KyxItem>) gson.fromJson(jsonArr, type);
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("从本地获取封装对象错误" + e.getMessage());
            }
        } catch (Throwable e) {
            // 解析失败时返回已得到的结果
        }
        return result;
    }

}
