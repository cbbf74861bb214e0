/*
 * Passes a socket's response stream through unchanged while feeding every byte read to an HTTP
 * response parser, which reports back through the HttpParserHandler callbacks. The parser starts
 * as a status-line parser and may replace itself through setParser; any parser failure swaps in
 * NoopParser.INSTANCE, after which bytes are only passed through. A transaction state is created
 * lazily from the socket by currentState, filled in by onStatusLine and onMessageComplete, then
 * dispatched and cleared so the next response starts fresh. Read errors are recorded on the state
 * and dispatched before the IOException is rethrown to the caller.
 */
package com.networkbench.agent.impl.socket;

import com.networkbench.agent.impl.api.data.NBSActionData;
import com.networkbench.agent.impl.config.ServerConfiguration;
import com.networkbench.agent.impl.harvest.HarvestConfiguration;
import com.networkbench.agent.impl.harvest.HttpLibType;
import com.networkbench.agent.impl.instrumentation.NBSTransactionState;
import com.networkbench.agent.impl.logging.AgentLog;
import com.networkbench.agent.impl.logging.AgentLogManager;
import com.networkbench.agent.impl.net.InstrumentedSocket;
import com.networkbench.agent.impl.socket.dispatch.TransactionStateDispatcher;
import com.networkbench.agent.impl.socket.error.NetworkErrorCode;
import com.networkbench.agent.impl.socket.parser.AbstractParser;
import com.networkbench.agent.impl.socket.parser.HttpParserHandler;
import com.networkbench.agent.impl.socket.parser.HttpStatusLineParser;
import com.networkbench.agent.impl.socket.parser.NoopParser;
import com.networkbench.agent.impl.stats.http.HttpRequestRecord;
import com.networkbench.agent.impl.util.Assertions;
import com.networkbench.agent.impl.util.ConsoleLog;
import com.networkbench.agent.impl.util.StatisticsCollector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HttpResponseParsingInputStream extends InputStream implements HttpParserHandler {
    private static AgentLog log = AgentLogManager.getAgentLog();
    private InstrumentedSocket socket;
    private InputStream delegate;
    private TransactionStateDispatcher dispatch;
    /**
     * Current parser; replaced by the parser chain via setParser, or by NoopParser.INSTANCE once
     * parsing has thrown.
     */
    private AbstractParser parser;
    /**
     * Null until currentState asks the socket for one; onMessageComplete sets it back to null, or
     * to a follow-up state after a 1xx response.
     */
    private NBSTransactionState transactionState;

    /**
     * Each null argument fails at once with a NullPointerException; the parser is built only after
     * the fields are set, because createParser hands this object to the parser as its handler.
     */
    public HttpResponseParsingInputStream(InstrumentedSocket socket, InputStream delegate, TransactionStateDispatcher dispatch) {
        ConsoleLog.print("new HttpResponseParsingInputStream");
        if (socket == null) {
            ConsoleLog.print("socket was null");
            throw new NullPointerException("socket was null");
        } else if (delegate == null) {
            ConsoleLog.print("delegate was null");
            throw new NullPointerException("delegate was null");
        } else if (dispatch == null) {
            ConsoleLog.print("dispatch was null");
            throw new NullPointerException("dispatch was null");
        } else {
            this.socket = socket;
            this.delegate = delegate;
            this.dispatch = dispatch;
            this.parser = this.createParser();
            if (this.parser == null) {
                throw new NullPointerException("parser was null");
            }
        }
    }

    @Override
    public AbstractParser createParser() {
        // Parsing starts at the status line because this stream carries responses, not requests.
        return new HttpStatusLineParser(this);
    }

    @Override
    public String getRequestMethod() {
        // Goes through currentState, so asking for the method creates a transaction state if none
        // exists yet.
        NBSTransactionState state = this.currentState();
        Assertions.checkNotNull(state);
        return state != null ? state.getRequestMethod() : null;
    }

    @Override
    public NBSTransactionState getTransactionState() {
        return this.transactionState;
    }

    @Override
    public void onRequestLine(String requestLine) {
    }

    public boolean isWrapping(InputStream stream) {
        return this.delegate == stream;
    }

    public InputStream getDelegate() {
        return this.delegate;
    }

    /**
     * Flushes the parser only when a state exists and its error code is still OK; a stream with no
     * state or a recorded error is left as it is.
     */
    public void finish() {
        if (this.transactionState != null && this.transactionState.getErrorCode() == NetworkErrorCode.OK.getCode()
                && this.parser != null) {
            this.parser.finish();
        }
    }

    @Override
    public int available() throws IOException {
        return this.delegate.available();
    }

    @Override
    public void close() throws IOException {
        // The parser is finished before the delegate closes so a pending message can complete; its
        // failures are printed and swallowed so the delegate is still closed, while ThreadDeath is
        // rethrown.
        try {
            this.parser.finish();
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        this.delegate.close();
    }


    @Override
    public void mark(int readlimit) {
        this.delegate.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return this.delegate.markSupported();
    }


    /**
     * Wraps recordError so a failure while bookkeeping never replaces the IOException the read
     * methods rethrow.
     */
    private void logError(Exception exception) {
        ConsoleLog.print("logerror:" + exception.getMessage());
        try {
            this.recordError(exception);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private void recordError(Exception exception) {
        NBSTransactionState error;
        // Maps the exception to a NetworkErrorCode and dispatches the state right away, without
        // waiting for a completed message.
        if ((error = this.currentState()) != null) {
            error.setErrorCode(NetworkErrorCode.fromException(exception).getCode(), exception.toString());
            this.dispatch.dispatch(error);
        }

    }

    @Override
    public int read() throws IOException {
        ConsoleLog.print("call read()");
        int resultInt;
        try {
            // A read failure is recorded and rethrown unchanged, so the caller sees the same
            // exception as from the raw stream.
            resultInt = this.delegate.read();
        } catch (IOException exception) {
            this.logError(exception);
            throw exception;
        }

        if (this.parser != NoopParser.INSTANCE) {
            try {
                // The raw return value, including -1 at end of stream, is handed to the parser as
                // is.
                this.parseByte(resultInt);
            } catch (ThreadDeath death) {
                throw death;
            } catch (Throwable t) {
                // From here on every read skips parsing; the bytes still reach the caller.
                this.parser = NoopParser.INSTANCE;
                t.printStackTrace();
            }
        }

        return resultInt;
    }

    private void parseByte(int value) {
        this.parser.parse(value);
    }


    @Override
    public int read(byte[] buffer) throws IOException {
        ConsoleLog.print("call read(byte[] buffer)");
        int count;
        try {
            count = this.delegate.read(buffer);
        } catch (IOException exception) {
            this.logError(exception);
            throw exception;
        }

        if (this.parser != NoopParser.INSTANCE) {
            // count can be -1 at end of stream and is passed on unchanged; safeParseBytes handles
            // parser failures.
            this.safeParseBytes(buffer, 0, count);
        }

        return count;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        ConsoleLog.print("call read(byte[] buffer, int offset, int length)");
        int count;
        try {
            count = this.delegate.read(buffer, offset, length);
        } catch (IOException exception) {
            this.logError(exception);
            throw exception;
        }

        if (this.parser != NoopParser.INSTANCE) {
            // Only the region just filled, starting at offset, is parsed, not the whole buffer.
            this.safeParseBytes(buffer, offset, count);
        }

        return count;
    }

    private void safeParseBytes(byte[] buffer, int offset, int count) {
        try {
            // Same fallback as the single-byte read: any Throwable except ThreadDeath disables
            // parsing for the rest of the stream.
            this.parseBytes(buffer, offset, count);
        } catch (ThreadDeath death) {
            throw death;
        } catch (Throwable t) {
            this.parser = NoopParser.INSTANCE;
            t.printStackTrace();
        }

    }

    private void parseBytes(byte[] buffer, int offset, int count) {
        this.parser.parse(buffer, offset, count);
    }

    @Override
    public synchronized void reset() throws IOException {
        // reset, mark and skip act on the delegate alone: skipped bytes never reach the parser,
        // and bytes re-read after reset are parsed a second time.
        this.delegate.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return this.delegate.skip(n);
    }

    @Override
    public void onHeader(String name, String value) {
        // Asserts that this handler is never given header callbacks.
        Assertions.check(false);
    }

    @Override
    public boolean onStatusLine(int statusCode) {
        // Stores the status code on the current state, creating one if needed; returns true only
        // when that state has a non-empty URL.
        NBSTransactionState state = this.currentState();
        ConsoleLog.print(ConsoleLog.INFO, "response status line found");
        if (state != null) {
            state.setStatusCode(statusCode);
            ConsoleLog.print(ConsoleLog.DEBUG, "responseCode = " + state.toString());
        }
        return state != null && state.getUrl() != null && !state.getUrl().isEmpty();
    }

    @Override
    public void setParser(AbstractParser parser) {
        this.parser = parser;
    }

    @Override
    public AbstractParser getParser() {
        return this.parser;
    }

    @Override
    public void onMessageComplete(int bytesReceived) {
        ConsoleLog.print(ConsoleLog.DEBUG, "finished message:" + bytesReceived);
        NBSTransactionState transState1 = null;
        // The state set by earlier callbacks should exist here; if it is still null, nothing is
        // dispatched and the field stays null.
        Assertions.checkNotNull(this.transactionState);
        if (this.transactionState != null) {
            int statusCode = this.transactionState.getStatusCode();
            // A 1xx response such as 100 is followed by the final response on the same request, so
            // a new state is prepared that carries over the URL, start time, bytes sent and
            // method, and becomes current below.
            if (statusCode >= 100 && statusCode < 200) {
                transState1 = new NBSTransactionState();
                transState1.setUrl(this.transactionState.getUrl());
                transState1.setStartTime(this.transactionState.getStartTime());
                transState1.setBytesSent(this.transactionState.getBytesSent());
                transState1.setRequestMethod(this.transactionState.getRequestMethodType());
            }
            String urlStr = this.transactionState.getUrl();
            String urlParam = null;
            // For "/a?x=1&y=2", urlStr becomes "/a" and urlParam becomes "x=1&y=2"; a URL without
            // '?' leaves urlParam null.
            if (urlStr.contains("?")) {
                int start = urlStr.indexOf("?");
                // 截取基础URL，urlParam 保存查询参数
                urlParam = urlStr.substring(start + 1);
                urlStr = urlStr.substring(0, start);
            }
            String formatParam = formatUrlParams(urlStr, urlParam);

            // 设置URL参数
            this.transactionState.setUrlParams(urlParam);
            // 设置格式化后的URL参数
            this.transactionState.setFormattedUrlParams(formatParam);
            this.transactionState.setBytesReceived(bytesReceived);
            this.transactionState.setAppData("");
            this.transactionState.setHttpLibType(HttpLibType.Webview);
            // end() builds the action data; the full state is dispatched regardless, but a
            // statistics record is added only when action data was produced.
            NBSActionData actionData = this.transactionState.end();

            ConsoleLog.print("x5 NBSActionData = " + actionData);
            log.debug("x5 NBSActionData = " + actionData);
            ConsoleLog.print(ConsoleLog.DEBUG, "add statistics:");
            this.dispatch.dispatch(this.transactionState);
            if(actionData!=null)
                StatisticsCollector.add(new HttpRequestRecord(urlStr, actionData.getStatusCode(), actionData.getErrorCode(),
                        actionData.getBytesSent(), actionData.getBytesReceived(), actionData.getDnsTime(),
                        actionData.getConnectTime(), actionData.getSslTime(), actionData.getTotalTime(),
                        actionData.getRequestMethod(), actionData.getAppData()));
        }

        // Null here makes the next currentState call request a new state from the socket.
        this.transactionState = transState1;
    }


    // URL参数格式化处理
    public static String formatUrlParams(String url, String urlParams) {
        // Keeps only query pairs whose names are listed, comma-separated, in a configured rule for
        // exactly this base URL. Example: rule url "/a" with params "x,z" and query "x=1&y=2&z"
        // gives "x=1", since y is not listed and z has no '='. A pair like "k=a=b" splits into
        // three parts and is dropped. A name listed twice, or matched by several rules, is
        // appended each time.
        if (null == url || null == urlParams) {
            return null;
        }

        ArrayList<ServerConfiguration.UrlParamRule> array = HarvestConfiguration.getDefaultHarvestConfiguration().getUrlParamArray();
        // Without configured rules nothing is kept, and the result is null rather than an empty
        // string.
        if (null == array) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        if (null != urlParams) {
            for (String paramKeyValue : urlParams.split("&")) {// 获取参数
                if (null != paramKeyValue) {
                    String[] pArray = paramKeyValue.split("="); //查找等号
                    if (null == pArray || pArray.length != 2) {
                        continue;
                    }

                    for (ServerConfiguration.UrlParamRule configUrl : array) { // 匹配配置的url
                        if (configUrl.url.equals(url) && configUrl.params != null) {
                            for (String key : configUrl.params.split(",")) {
                                if (key.equals(pArray[0])) {
                                    String value = pArray[1];
                                    sb.append(key).append("=").append(value);
                                    sb.append("&");
                                }
                            }
                        }
                    }
                }
            }
        }
        if (sb.length() > 0) {
            // Drops the trailing '&'; when no pair matched, the result is null.
            sb.setLength(sb.length() - 1);
            return sb.toString();
        }
        return null;
    }

    /**
     * Creates the state lazily from the socket, so callbacks that arrive before any state exists
     * still have one to write into.
     */
    private NBSTransactionState currentState() {
        if (this.transactionState == null) {
            this.transactionState = this.socket.createTransactionState();
        }

        return this.transactionState;
    }
}
