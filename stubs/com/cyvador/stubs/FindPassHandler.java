/*
 * Stand-in for the account site's find-password page, which the login screen opens in its WebView
 * at util.Config.findPassUrl + "zh_cn" or "en_us". It answers GET findpass/LANG with a plain HTML
 * page, in the language the last path part names, that says how to reset a password. Other
 * languages answer 404. Mount at "/findpass/" of WebServer.
 */
package com.cyvador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class FindPassHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String lang = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String page;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            page = "";
        } else if ("zh_cn".equalsIgnoreCase(lang)) {
            page = page("zh-CN", "找回密码",
                    "<p>记得旧密码时: 在登录界面点 “修改密码”, 填入用户名、旧密码和两次新密码, 再点完成。</p>"
                    + "<p>忘记密码时: 请用注册时填写的邮箱, 把用户名发给账号服务管理员, 由管理员为您重设密码。</p>"
                    + "<p>新密码须为 6 到 14 位, 只含字母、数字或下划线, 且不能全是数字或全是字母。</p>");
        } else if ("en_us".equalsIgnoreCase(lang)) {
            page = page("en", "Find password",
                    "<p>If you still know your old password: on the login screen tap \"Change password\","
                    + " enter your user name, the old password and the new password twice, then tap Done.</p>"
                    + "<p>If you have forgotten it: from the e-mail address you gave when you registered,"
                    + " send your user name to the account service administrator, who will reset the password for you.</p>"
                    + "<p>A new password has 6 to 14 letters, digits or underscores, and may not be all"
                    + " digits or all letters.</p>");
        } else {
            status = 404;
            page = "";
        }
        WebServer.send(exchange, status, "text/html; charset=utf-8", page.getBytes("UTF-8"));
    }

    private static String page(String htmlLang, String title, String text) {
        return "<!DOCTYPE html>\n<html lang=\"" + htmlLang + "\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + text + "</body></html>\n";
    }
}
