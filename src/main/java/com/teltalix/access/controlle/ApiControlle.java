/*
 * Exposes wallet and token operations as POST endpoints under /api, each a thin wrapper over a
 * static TokExchangeHelper call. Every handler follows one pattern: get a JSONResult, call the
 * helper, then on success set code "1", a success message and the helper's result (if any) as
 * content. Any exception instead sets code "0" and a failure message. The HTTP status is OK either
 * way, so clients must read the code field. Handlers that take a file path first pass it through
 * inWalletDir, which keeps it inside a wallets directory under the working directory.
 */
package com.teltalix.access.controlle;

import com.teltalix.access.entity.DecryptWallet;
import com.teltalix.access.entity.DecryptWalletFromTxt;
import com.teltalix.access.entity.FindInBlock;
import com.teltalix.access.entity.JSONResult;
import com.teltalix.access.entity.QueryAddrAmount;
import com.teltalix.access.entity.QueryTokoenRecords;
import com.teltalix.access.entity.SaveWallet;
import com.teltalix.access.entity.SendContractEntity;
import com.teltalix.access.entity.SendTokEntity;
import com.teltalix.official.exchange.api.helper.TokExchangeHelper;
import com.teltalix.official.exchange.api.tok.ContractToContractTradeBody;
import com.teltalix.official.exchange.api.tok.TradeBody;
import com.teltalix.official.exchange.api.tradebody.Contract;
import com.teltalix.official.exchange.api.tradebody.ContractToContractRecords;
import com.teltalix.official.exchange.api.tradebody.Currency;
import com.teltalix.official.exchange.api.tradebody.TradeRecords;
import com.teltalix.official.exchange.api.wallet.OutLineWalletAddress;
import com.teltalix.official.exchange.api.wallet.WalletAddress;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
@RestController
public class ApiControlle {
    /**
     * Takes no input: the helper generates a new WalletAddress, which becomes the content. On
     * failure nothing is logged and no content is set here.
     */
    @RequestMapping(value = "/api/createWalletAddress", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> createWalletAddress() {
        JSONResult jr = JSONResult.getInstance();
        try {
            WalletAddress wa = TokExchangeHelper.createWalletAddress();
            jr.setCode("1");
            jr.setContent(wa);
            jr.setMsg("请求成功");
        }catch (Exception e){
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    
    @RequestMapping(value = "/api/sendTokTrade", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> sendTokTrade(@RequestBody SendTokEntity sendEntity) {
        JSONResult jr = JSONResult.getInstance();
        // These fields are read before the try so the catch block can print them. A null amount or
        // gas makes the BigDecimal constructors below throw, and the request then fails with code
        // "0".
        WalletAddress wa = sendEntity.getWalletAddress();
        String toAddr = sendEntity.getToAddress();
        try {
            // Amount and gas arrive as strings and are parsed exactly, so "1.5" becomes BigDecimal
            // 1.5, while "abc" throws NumberFormatException and is caught below.
            BigDecimal amount = new BigDecimal(sendEntity.getAmount());
            BigDecimal gas = new BigDecimal(sendEntity.getGas());
            TradeBody tb = TokExchangeHelper.sendTrade(wa, amount, gas, toAddr);
            jr.setCode("1");
            jr.setContent(tb);
            jr.setMsg("请求成功");
        }catch (Exception e){
            // The failure path prints the inputs to standard output for diagnosis. The exception
            // itself is not printed, and the response carries only code "0" and the failure
            // message.
            System.out.println("wa="+wa);
            System.out.println("amount"+sendEntity.getAmount());
            System.out.println("gas="+sendEntity.getGas());
            System.out.println("toAddr="+toAddr);
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    @RequestMapping(value = "/api/sendContractTrade", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> sendContractTrade(@RequestBody SendContractEntity sendEntity) {
        JSONResult jr = JSONResult.getInstance();
        WalletAddress wa = sendEntity.getWalletAddress();
        String toAddr = sendEntity.getToAddress();
        // Same flow as sendTokTrade, plus the contract address and name. These select the helper
        // overload that returns a ContractToContractTradeBody instead of a TradeBody.
        String contractAddress = sendEntity.getContractAddress();
        String contractName = sendEntity.getContractName();
        try {
            BigDecimal amount = new BigDecimal(sendEntity.getAmount());
            BigDecimal gas = new BigDecimal(sendEntity.getGas());
            ContractToContractTradeBody ctctb = TokExchangeHelper.sendTrade(wa, amount, gas, contractAddress,contractName,toAddr);
            jr.setCode("1");
            jr.setContent(ctctb);
            jr.setMsg("请求成功");
        }catch (Exception e){
            System.out.println("wa="+wa);
            System.out.println("amount"+sendEntity.getAmount());
            System.out.println("gas="+sendEntity.getGas());
            System.out.println("toAddr="+toAddr);
            System.out.println("contractAddress="+contractAddress);
            System.out.println("contractName="+contractName);
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    @RequestMapping(value = "/api/findInBlock", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> findInBlock(@RequestBody FindInBlock findInBlock) {
        JSONResult jr = JSONResult.getInstance();
        try {
            String contractName = findInBlock.getContractName();
            // The block index string is parsed as a long before widening to BigInteger, so it must
            // fit the long range. "42" becomes 42, while a non-numeric string or one above
            // 9223372036854775807 throws and yields code "0".
            BigInteger blockIndex = BigInteger.valueOf(Long.parseLong(findInBlock.getBlockIndex()));
            List<ContractToContractTradeBody> list = TokExchangeHelper.findInBlock(contractName, blockIndex);
            jr.setCode("1");
            jr.setContent(list);
            jr.setMsg("请求成功");
        }catch (Exception e){
            System.out.println("contractName="+findInBlock.getContractName());
            System.out.println("blockIndex="+findInBlock.getBlockIndex());
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    
    @RequestMapping(value = "/api/queryAmount", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> queryAmount(String address) {
        JSONResult jr = JSONResult.getInstance();
        try {
            String amount = TokExchangeHelper.queryAmount(address);
            jr.setCode("1");
            jr.setContent(amount);
            jr.setMsg("请求成功");
        }catch (Exception e){
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    
    @RequestMapping(value = "/api/queryAddrAmount", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> queryAddrAmount(@RequestBody QueryAddrAmount queryAddrAmount) {
        JSONResult jr = JSONResult.getInstance();
        try {
            String address = queryAddrAmount.getAddress();
            String tokenName = queryAddrAmount.getTokenName();
            // This two-argument overload asks for the balance of one named token at the address;
            // the queryAmount handler above passes no token name.
            String amount = TokExchangeHelper.queryAmount(address,tokenName);
            jr.setCode("1");
            jr.setContent(amount);
            jr.setMsg("请求成功");
        }catch (Exception e){
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    
    @RequestMapping(value = "/api/saveWallet", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> saveWallet(@RequestBody SaveWallet saveWallet) {
        JSONResult jr = JSONResult.getInstance();
        try {
            // The client path is confined to the wallets directory before the helper writes the
            // wallet list; a path outside it throws and gives code "0". No content is set on
            // success.
            TokExchangeHelper.saveWallet(saveWallet.getWalletAddressList(),inWalletDir(saveWallet.getPath()),saveWallet.getPassword());
            jr.setCode("1");
            jr.setMsg("请求成功");
        }catch (Exception e){
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    @RequestMapping(value = "/api/queryTokRecords", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> queryTokRecords(String address) {

        JSONResult jr = JSONResult.getInstance();
        try {
            // As in queryAmount, address comes from a request parameter rather than the body; the
            // single-argument helper returns plain TradeRecords.
            List<TradeRecords> trs = TokExchangeHelper.queryRecords(address);
            jr.setContent(trs);
            jr.setCode("1");
            jr.setMsg("请求成功");
        }catch (Exception e){
            System.out.println("addres="+address);
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    @RequestMapping(value = "/api/queryTokoenRecords", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> queryTokoenRecords(@RequestBody QueryTokoenRecords queryTokoenRecords) {
        JSONResult jr = JSONResult.getInstance();
        try {
            String address = queryTokoenRecords.getAddress();
            String contractName = queryTokoenRecords.getContractName();
            // This two-argument overload narrows records to one contract name and returns
            // ContractToContractRecords.
            List<ContractToContractRecords> ctcs = TokExchangeHelper.queryRecords(address,contractName);
            jr.setContent(ctcs);
            jr.setCode("1");
            jr.setMsg("请求成功");
        }catch (Exception e){
            System.out.println("addres="+queryTokoenRecords.getAddress());
            System.out.println("contractName="+queryTokoenRecords.getContractName());
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    @RequestMapping(value = "/api/queryCurrency", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> queryCurrency() {

        JSONResult jr = JSONResult.getInstance();
        try {
            // Takes no input; the helper's currency list becomes the content unchanged.
            List<Currency> cs = TokExchangeHelper.queryCurrency();
            jr.setContent(cs);
            jr.setCode("1");
            jr.setMsg("请求成功");
        }catch (Exception e){
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    @RequestMapping(value = "/api/getContractList", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> getContractList() {
        JSONResult jr = JSONResult.getInstance();
        try {
            // Takes no input; the helper's contract list becomes the content.
            List<Contract> cs = TokExchangeHelper.getContractList();
            jr.setContent(cs);
            jr.setCode("1");
            jr.setMsg("请求成功");
        }catch (Exception e){
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    @RequestMapping(value = "/api/queryBlockEntityByHash", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> queryBlockEntityByHash(String tradeNo) {
        JSONResult jr = JSONResult.getInstance();
        try {
            // tradeNo is bound from a request parameter, and the helper's map of values is
            // serialized to JSON as is.
            Map<String, Object> map = TokExchangeHelper.queryBlockEntityByHash(tradeNo);
            jr.setContent(map);
            jr.setCode("1");
            jr.setMsg("请求成功");
        }catch (Exception e){
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    @RequestMapping(value = "/api/decryptWallet", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> decryptWallet(@RequestBody DecryptWallet decryptWallet) {
        JSONResult jr = JSONResult.getInstance();
        try {
            // The path goes through inWalletDir first, so only files under the wallets directory
            // are read and decrypted with the given password.
            String path = inWalletDir(decryptWallet.getPath());
            String password = decryptWallet.getPassword();
            List<OutLineWalletAddress> owas =  TokExchangeHelper.decryptWallet(path, password);
            jr.setContent(owas);
            jr.setCode("1");
            jr.setMsg("请求成功");
        }catch (Exception e){
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }
    @RequestMapping(value = "/api/decryptWalletFromTxt", produces = {"application/json;charset=UTF-8"}, method = RequestMethod.POST)
    public ResponseEntity<JSONResult> decryptWalletFromTxt(@RequestBody DecryptWalletFromTxt decryptWalletFromTxt) {
        JSONResult jr = JSONResult.getInstance();
        try {
            String text = decryptWalletFromTxt.getText();
            String password = decryptWalletFromTxt.getPassword();
            // Unlike decryptWallet, the encrypted wallet content arrives directly in the request
            // body as text, so no file path is involved.
            List<OutLineWalletAddress> owas =  TokExchangeHelper.decryptWalletFromTxt(text, password);
            jr.setContent(owas);
            jr.setCode("1");
            jr.setMsg("请求成功");
        }catch (Exception e){
            jr.setCode("0");
            jr.setMsg("请求失败");
        }
        return new ResponseEntity(jr,HttpStatus.OK);
    }

    /**
     * Maps a client path to an absolute path inside the wallets directory under the working
     * directory, creating that directory if it is missing. normalize removes "." and ".." segments
     * before the check, and startsWith compares whole path elements. For example, "a/w.txt"
     * resolves to <dir>/a/w.txt and passes. "../w.txt" normalizes to a sibling of the wallets
     * directory and throws IllegalArgumentException. An absolute path such as "/tmp/w" replaces
     * dir in resolve and is rejected too. A null path makes resolve throw.
     */
    private static String inWalletDir(String path) throws Exception {
        Path dir = Files.createDirectories(Paths.get("wallets")).toAbsolutePath();
        Path file = dir.resolve(path).normalize();
        // Without this check, ".." segments or absolute paths from the request would let
        // saveWallet and decryptWallet reach any file the process can access.
        if (!file.startsWith(dir)) {
            throw new IllegalArgumentException(path);
        }
        return file.toString();
    }
}
