package com.velvaren.group.myself;

import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.myself.MyClienteleNewActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Market;
import stubserver.State;
import stubserver.StubServer;

/**
 * Base of the commission-job tests. The user of those jobs, as the operator has set the server up: logged in through the
 * app, identity verified, agent application approved, with an invited member who traded 50000
 * (15.00 commission at the 0.03% share) and an invited, approved sub-agent.
 */
abstract class AgentTestCase extends AppTestCase {

    static State.User member;
    static State.User subAgent;

    static State.User agent() throws Exception {
        State.User user = Session.loggedIn();
        State state = StubServer.state();
        synchronized (state) {
            user.realityName = "张三";
            user.idCard = "110101199001011234";
            user.isShowUrl = true;
            user.cpsType = 1;
            user.cpsStatus = "1";
            member = state.addUser("13900000001", "x");
            member.inviterId = user.id;
            member.types = 3;
            State.Deal d = new State.Deal();
            d.id = "1";
            d.wareId = "AG";
            d.bos = "B";
            d.price = 5000;
            d.qty = 10;
            d.time = Market.now();
            member.account.deals.add(d);
            subAgent = state.addUser("13900000002", "x");
            subAgent.inviterId = user.id;
            subAgent.cpsType = 7;
            subAgent.cpsStatus = "1";
        }
        return user;
    }

    /** Bank cards the user already bound (operator), the first one the default. */
    static void cards(State.User user, String... numbers) {
        synchronized (StubServer.state()) {
            for (String number : numbers) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("Id", String.valueOf(StubServer.state().nextId++));
                card.put("UserID", String.valueOf(user.id));
                card.put("ProvinceName", "北京市");
                card.put("CityName", "西城区");
                card.put("BankId", "1");
                card.put("BankAddress", "中国工商银行北京市分行");
                card.put("BankCardNumber", number);
                card.put("CreateTime", Market.now());
                card.put("IsDefault", user.bankCards.isEmpty());
                user.bankCards.add(card);
            }
        }
    }

    /** The My tab's "my clients" row opens the dashboard; returned once its figures are shown. */
    static MyClienteleNewActivity dashboard() throws Exception {
        final MyClienteleNewActivity screen = Screens.fromMyTab(R.id.rl_my_client, MyClienteleNewActivity.class);
        final TextView members = (TextView) screen.findViewById(R.id.tv_invite_count);
        waitUntil("the figures", () -> "2".equals(members.getText().toString()));
        idleFor(500);
        return screen;
    }
}
