/*
 * Runs one gateway request among several that share a GatewayParamsBean, and reports the outcome
 * through a Messenger. A task whose request returns result 0 sends the service provider and raw
 * response, provided no task has marked success yet. When none succeeds, the task that brings the
 * shared finish count to expectedTimes sends the failure message instead. The count is updated
 * under the Authorizer's lock, so concurrent tasks each add exactly one.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.os.Message;
import android.os.Messenger;

import cn.com.chinatelecom.account.lib.bean.GatewayParamsBean;
import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONObject;

class WholeNetworkGatewayTask implements Runnable {

    final int expectedTimes;
    final JSONObject params;
    final GatewayParamsBean gatewayParams;
    final Messenger replyTo;
    final Authorizer authorizer;

    WholeNetworkGatewayTask(Authorizer authorizer, JSONObject params, GatewayParamsBean gatewayParams, Messenger replyTo, int expectedTimes) {
        this.authorizer = authorizer;
        this.params = params;
        this.gatewayParams = gatewayParams;
        this.replyTo = replyTo;
        this.expectedTimes = expectedTimes;
    }

    @Override
    public void run() {
        JSONObject gatewayConfig = new JSONObject();

        try {
            String url = this.params.optString("url"), serviceProvider = this.params.optString("serviceProvider"), param = this.params.optString("param");

            JSONObject result = Authorizer.requestGateway(this.authorizer, url, param);
            // A reply whose result is not 0 leaves gatewayConfig empty, and this task then only
            // counts toward the total below.
            if (null != result && result.optInt("result") == 0) {      // 请求网关接口成功，返回结果
                String requestData = result.toString();
                gatewayConfig.put("serviceProvider", serviceProvider);
                gatewayConfig.put("requestData", requestData);
                // Only a task that finds the flag still unset sends; later successes still count
                // but send nothing.
                if (!this.gatewayParams.isGatewaySuccess) {
                    this.gatewayParams.isGatewaySuccess = true;

                    Message msg = new Message();
                    msg.obj = gatewayConfig;
                    replyTo.send(msg);
                }
            }
        } catch (Exception e) {
            Logger.w(Authorizer.TAG, "wholeNetWorkGateway throw Exception:", e);
            e.printStackTrace();
        }

        synchronized (this.authorizer) {
            if (null != gatewayParams) {
                gatewayParams.wholeNetWorkGatewayTimes++;
            }
            // For example, with expectedTimes 3 and three failing tasks, the count reaches 1, 2, 3
            // and only the third task sends, normally an empty JSONObject. A null gatewayParams
            // makes every task send here.
            if (null == gatewayParams || (!gatewayParams.isGatewaySuccess && gatewayParams.wholeNetWorkGatewayTimes == expectedTimes)) {
                // 整网关网接口所有请求均失败了
                Message msg = new Message();
                msg.obj = gatewayConfig;
                try {
                    replyTo.send(msg);
                } catch (Exception e) {
                    Logger.w(Authorizer.TAG, "wholeNetWorkGateway throw Exception:", e);
                    e.printStackTrace();
                }
            }
        }

    }
}
