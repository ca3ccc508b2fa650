/*
 * Runs the application's /api endpoints end to end through MockMvc inside a full Spring Boot
 * context, posting either JSON bodies or a single form parameter and checking the code and content
 * of the JSON envelope. Each test chains its calls: wallets created by one request are funded or
 * sign the next, and trade numbers returned by sends are looked up again by the record, block and
 * hash queries. The test methods share one application context, so balances are checked only on
 * addresses created in the same test, which start with nothing.
 */
package com.teltalix.access.controlle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;
import com.teltalix.access.AccessApplication;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = AccessApplication.class)
@AutoConfigureMockMvc
public class ApiControlleTest {
    private static final String GENESIS = "0x5848496fa1acb248950125a5dda671d1c8429157";
    /**
     * Several tests spend from this wallet, so it needs at least 21 TOK and 5 ALPHA. The
     * refused-trade test relies on this key belonging to the address and on any other key failing.
     */
    private static final Map<String, Object> GENESIS_WALLET = body("address", GENESIS,
            "privateKey", "258ae813aaba9c80e85d980eade178ccde38d6a09cab811c2db50d918bcf2a8b");

    @Autowired
    private MockMvc mvc;

    /**
     * Turns alternating key and value arguments into a map: body("a", 1, "b", 2) gives {a=1, b=2}.
     * A repeated key keeps its last value, and an odd argument count throws on the unpaired last
     * key.
     */
    private static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Posts to /api/<endpoint>. A Map body is sent as JSON, a null body sends nothing, and any
     * other body must read "name=value" and becomes one request parameter. It asserts the expected
     * $.code and returns $.content cast to whatever type the caller assigns it to.
     */
    private <T> T call(String code, String endpoint, Object body) throws Exception {
        MockHttpServletRequestBuilder request = post("/api/" + endpoint);
        if (body instanceof Map) {
            request.contentType(MediaType.APPLICATION_JSON).content(new ObjectMapper().writeValueAsString(body));
        } else if (body != null) {
            // Only the text between the first and second '=' becomes the value, so "address=0xab"
            // sends address=0xab, while a value that itself contains '=' gets cut short.
            request.param(body.toString().split("=")[0], body.toString().split("=")[1]);
        }
        String response = mvc.perform(request).andReturn().getResponse().getContentAsString();
        // The whole response is the failure message, so a wrong code shows the server's msg.
        assertEquals(response, code, JsonPath.read(response, "$.code"));
        return JsonPath.read(response, "$.content");
    }

    private <T> T read(String endpoint, Object body, String path) throws Exception {
        // Expects success ("1"). The Object cast makes JsonPath query the already parsed content
        // instead of treating it as a JSON string.
        return JsonPath.read((Object) call("1", endpoint, body), path);
    }

    @Test
    public void tokTradesMoveBalancesAndShowInRecords() throws Exception {
        Map<String, Object> from = call("1", "createWalletAddress", null);
        String to = read("createWalletAddress", null, "$.address");
        String funding = read("sendTokTrade", body("walletAddress", GENESIS_WALLET, "amount", "20", "gas", "1", "toAddress", from.get("address")), "$.tradeNo");
        String trade = read("sendTokTrade", body("walletAddress", from, "amount", "5", "gas", "2", "toAddress", to), "$.tradeNo");

        assertEquals("13", call("1", "queryAmount", "address=" + from.get("address")));
        assertEquals("5", call("1", "queryAmount", "address=" + to));
        assertEquals(Arrays.asList(funding, trade), read("queryTokRecords", "address=" + from.get("address"), "$[*].tradeNo"));
        assertEquals(Arrays.asList(500000), read("queryCurrency", null, "$[?(@.name == 'ALPHA')].total"));
    }

    @Test
    public void tokenTradeShowsInBlockRecordsAndBalance() throws Exception {
        String address = read("createWalletAddress", null, "$.address");
        Map<String, Object> trade = call("1", "sendContractTrade", body("walletAddress", GENESIS_WALLET, "amount", "5", "gas", "1",
                "toAddress", address, "contractName", "ALPHA", "contractAddress", read("getContractList", null, "$[0].contractAddress")));
        List<Object> tradeNo = Arrays.asList(trade.get("tradeNo"));

        assertEquals(tradeNo, read("findInBlock", body("contractName", "ALPHA", "blockIndex", trade.get("blockIndex") + ""), "$[*].tradeNo"));
        assertEquals(tradeNo, read("queryTokoenRecords", body("address", address, "contractName", "ALPHA"), "$[*].tradeNo"));
        assertEquals("5", call("1", "queryAddrAmount", body("address", address, "tokenName", "ALPHA")));
        assertEquals(trade, call("1", "queryBlockEntityByHash", "tradeNo=" + tradeNo.get(0)));
    }

    @Test
    public void savedWalletFileReadsBackOnlyInsideTheWalletFolder() throws Exception {
        List<Object> wallets = Arrays.asList(call("1", "createWalletAddress", null), call("1", "createWalletAddress", null));
        call("1", "saveWallet", body("walletAddressList", wallets, "path", "test.txt", "password", "secret"));

        assertEquals(wallets, call("1", "decryptWallet", body("path", "test.txt", "password", "secret")));
        byte[] file = Files.readAllBytes(new File("wallets/test.txt").toPath());
        String text = new String(file, "UTF-8");
        assertEquals(wallets, call("1", "decryptWalletFromTxt", body("text", text, "password", "secret")));
        call("0", "decryptWalletFromTxt", body("text", text, "password", "wrong"));

        String outside = Files.write(File.createTempFile("wallet", ".txt").toPath(), file).toString();
        call("0", "decryptWallet", body("path", outside, "password", "secret"));
        call("0", "saveWallet", body("walletAddressList", wallets, "path", outside, "password", "secret"));
    }

    @Test
    public void tradesBreakingTheRulesAreRefused() throws Exception {
        call("0", "sendTokTrade", body("walletAddress", body("address", GENESIS, "privateKey", "0"), "amount", "1", "gas", "0", "toAddress", "0x1"));
        call("0", "sendContractTrade", body("walletAddress", GENESIS_WALLET, "amount", "1", "gas", "0",
                "toAddress", "0x1", "contractName", "ALPHA", "contractAddress", "0x1"));
        call("0", "queryAddrAmount", body("address", GENESIS, "tokenName", "UNKNOWN"));
        call("0", "queryBlockEntityByHash", "tradeNo=unknown");
    }
}
