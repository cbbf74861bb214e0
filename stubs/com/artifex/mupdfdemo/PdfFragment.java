/*
 * Stand-in for the MuPDF demo's PDF fragment (com.artifex.mupdfdemo), written from the callers in
 * this project. No rendering library: it opens the document's main text (item 0 of PdfManager's
 * doc contents, downloaded to DownLoadThread.fileSavePath as id + name), counts its pages and
 * shows a plain page view; page turns go to PdfManager.refreshPagenum and the page count to the
 * host screen's setTotal(int).
 */
package com.artifex.mupdfdemo;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocDetailActivity;

import com.artifex.mupdfdemo.self.PdfManager;
import com.zj.model.Attachment;

import java.io.IOException;
import java.util.List;

public class PdfFragment extends Fragment {
    private static final String TAG = "PdfFragment";

    private int total;

    public PdfFragment() {
    }

    /** The page count of the open document (0 when none could be opened). */
    public int getTotal() {
        return total;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MuPDFReaderView view = new MuPDFReaderView(getActivity(), 1f) {
            @Override
            protected void onMoveToChild(int i) {
                PdfManager.getInstance().refreshPagenum(i);
            }
        };
        List<Attachment> docs = PdfManager.getInstance().getDocContents();
        if (docs == null || docs.isEmpty()) {
            return view;
        }
        Attachment main = docs.get(0);
        try {
            MuPDFCore core = new MuPDFCore(DownLoadThread.fileSavePath + main.getId() + main.getName());
            total = core.countPages();
            view.setCore(core);
            if (getActivity() instanceof OfficialDocDetailActivity) {
                ((OfficialDocDetailActivity) getActivity()).setTotal(total);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + main.getName(), e);
        }
        return view;
    }
}
