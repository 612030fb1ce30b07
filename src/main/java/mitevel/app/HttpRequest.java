/*
 * Runs one HTTP exchange on a background AsyncTask and exposes the result through volatile fields
 * that callers poll. send marks the request as processing, and the task then chooses GET or POST,
 * stores the response code and body, and sets the state to received. Callers wait for that state,
 * read the status and data, then call resetState.
 */
package mitevel.app;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

public final class HttpRequest {

    // ステイト
    public static final int StateIdle = 0;//アイドル
    public static final int StateProcessing = 1;//通信中
    public static final int StateRecieved = 2;//受信完了

    // 通信状態と受信結果
    private volatile int _state = StateIdle;
    /**
     * Holds 0 until an exchange finishes, and 0 again when an IOException occurs.
     */
    private volatile int _status = 0;
    /**
     * Holds null before the first exchange, and an empty string after a failure or a non-200 code.
     */
    private volatile String _data = null;


    /* コンストラクタ */
    public HttpRequest() {

    }


    /* 送信 */
    public void send(String url, String data) {

        // 実行ステートへ
        _state = StateProcessing;


        //------------------------------------------------------------------
        // 非同期
        //------------------------------------------------------------------
        AsyncTask<Void, Void, Void> request;
        request = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... param) {
                HttpURLConnection conn = null;

                try {
                    URL obj = new URL(url);
                    conn = (HttpURLConnection) obj.openConnection();
                    conn.setUseCaches(false);

                    //Android バージョンごとの対応
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        // Runs only for SDK levels above HONEYCOMB_MR2 and below KITKAT, that is
                        // 14 through 18.
                        conn.setRequestProperty("Connection", "close");
                    }

                    // 送信データあり→POST
                    if (data != null && !data.equals("")) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        // getBytes uses the platform default charset, while the response below is
                        // decoded as UTF-8.
                        os.write(data.getBytes());
                        os.flush();
                        os.close();
                    }
                    // 送信データなし→GET
                    else {
                        conn.setRequestMethod("GET");
                        // 接続
                        conn.connect();
                    }

                    _status = conn.getResponseCode();

                    // 受信データ取得
                    if (_status == HttpURLConnection.HTTP_OK){
                        // Only exactly 200 reads the body, so any other code, including other 2xx
                        // codes, leaves the data empty.
                        _data = IOUtils.toString(conn.getInputStream(), Charset.forName("UTF-8"));
                    }
                    else{
                        _data = "";
                    }

                    DebugLog.Log("status:" + _status + " data:");
                    DebugLog.Log(_data);

                } catch (IOException e) {
                    // A connect or read failure looks like a finished request, so callers must
                    // check for status 0.
                    _status = 0;
                    _data = "";

                } finally {
                    if (conn != null){
                        conn.disconnect();
                    }
                }

                // Written after the status and data, so a reader that sees this volatile value
                // also sees both results, without waiting for onPostExecute.
                _state = StateRecieved;

                return null;
            }


            @Override
            protected void onPostExecute(Void param){
                _state = StateRecieved;
            }

        };
        request.execute();

    }


    /* ステートを取得 */
    public int getState(){
        return _state;
    }

    /* ステートをリセット（アイドルへ） */
    public void resetState(){
        // Leaves the status and data holding the last result.
        _state = StateIdle;
    }

    /* データを取得 */
    public  String getRecieveData(){
        return _data;
    }

    /* ステータスコードを取得 */
    public int getRecieveStatus(){
        return _status;
    }


}
