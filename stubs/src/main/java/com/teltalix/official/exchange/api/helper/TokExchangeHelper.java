// Stand-in for the TOK exchange SDK (see README): keeps a TOK chain in memory, seeded from tok-genesis.properties.
package com.teltalix.official.exchange.api.helper;

import com.teltalix.official.exchange.api.tok.ContractToContractTradeBody;
import com.teltalix.official.exchange.api.tok.TradeBody;
import com.teltalix.official.exchange.api.tradebody.Contract;
import com.teltalix.official.exchange.api.tradebody.ContractToContractRecords;
import com.teltalix.official.exchange.api.tradebody.Currency;
import com.teltalix.official.exchange.api.tradebody.TradeRecords;
import com.teltalix.official.exchange.api.wallet.OutLineWalletAddress;
import com.teltalix.official.exchange.api.wallet.WalletAddress;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TokExchangeHelper {
    private static final String TOK = "TOK";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> contracts = new TreeMap<>();
    private static final Map<String, BigDecimal> balances = new HashMap<>(); // "TOKEN.address" -> balance
    private static final List<TradeBody> trades = new ArrayList<>();

    static {
        Properties genesis = new Properties();
        try (InputStream in = TokExchangeHelper.class.getResourceAsStream("/tok-genesis.properties")) {
            genesis.load(in);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        for (String key : genesis.stringPropertyNames()) {
            if (key.startsWith("contract.")) {
                contracts.put(key.substring("contract.".length()), genesis.getProperty(key));
            } else {
                balances.put(key.substring("balance.".length()), new BigDecimal(genesis.getProperty(key)));
            }
        }
    }

    public static WalletAddress createWalletAddress() throws Exception {
        WalletAddress wa = new WalletAddress();
        wa.privateKey = String.format("%064x", new BigInteger(256, RANDOM));
        wa.address = addressOf(wa.privateKey);
        return wa;
    }

    public static synchronized TradeBody sendTrade(WalletAddress wa, BigDecimal amount, BigDecimal gas, String toAddr) throws Exception {
        return seal(new TradeRecords(), TOK, wa, amount, gas, toAddr);
    }

    public static synchronized ContractToContractTradeBody sendTrade(WalletAddress wa, BigDecimal amount, BigDecimal gas,
            String contractAddress, String contractName, String toAddr) throws Exception {
        check(contractAddress.equals(contracts.get(contractName)), "unknown contract");
        ContractToContractRecords trade = new ContractToContractRecords();
        trade.contractName = contractName;
        trade.contractAddress = contractAddress;
        return seal(trade, contractName, wa, amount, gas, toAddr);
    }

    public static synchronized List<ContractToContractTradeBody> findInBlock(String contractName, BigInteger blockIndex) {
        return select(ContractToContractTradeBody.class, t -> t.contractName.equals(contractName) && t.blockIndex.equals(blockIndex));
    }

    public static String queryAmount(String address) throws Exception {
        return queryAmount(address, TOK);
    }

    public static synchronized String queryAmount(String address, String tokenName) throws Exception {
        check(TOK.equals(tokenName) || contracts.containsKey(tokenName), "unknown token " + tokenName);
        return balance(tokenName, address).toPlainString();
    }

    public static synchronized List<TradeRecords> queryRecords(String address) {
        return select(TradeRecords.class, t -> t.from.equals(address) || t.to.equals(address));
    }

    public static synchronized List<ContractToContractRecords> queryRecords(String address, String contractName) {
        return select(ContractToContractRecords.class,
                t -> t.contractName.equals(contractName) && (t.from.equals(address) || t.to.equals(address)));
    }

    public static synchronized List<Currency> queryCurrency() {
        List<String> names = new ArrayList<>(contracts.keySet());
        names.add(0, TOK);
        List<Currency> currencies = new ArrayList<>();
        for (String name : names) {
            Currency currency = new Currency();
            currency.name = name;
            currency.total = balances.entrySet().stream().filter(balance -> balance.getKey().startsWith(name + "."))
                    .map(Map.Entry::getValue).reduce(BigDecimal.ZERO, BigDecimal::add);
            currencies.add(currency);
        }
        return currencies;
    }

    public static synchronized List<Contract> getContractList() {
        List<Contract> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : contracts.entrySet()) {
            Contract contract = new Contract();
            contract.contractName = entry.getKey();
            contract.contractAddress = entry.getValue();
            list.add(contract);
        }
        return list;
    }

    public static synchronized Map<String, Object> queryBlockEntityByHash(String tradeNo) throws Exception {
        for (TradeBody trade : trades) {
            if (trade.tradeNo.equals(tradeNo)) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Field field : trade.getClass().getFields()) {
                    map.put(field.getName(), field.get(trade));
                }
                return map;
            }
        }
        throw new IllegalArgumentException("unknown tradeNo " + tradeNo);
    }

    public static void saveWallet(List<WalletAddress> list, String path, String password) throws Exception {
        StringBuilder plain = new StringBuilder();
        for (WalletAddress wa : list) {
            plain.append(wa.address).append(',').append(wa.privateKey).append(',');
        }
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(plain.toString().getBytes(UTF_8));
        String text = Base64.getEncoder().encodeToString(iv) + ":" + Base64.getEncoder().encodeToString(sealed);
        Files.write(Paths.get(path), text.getBytes(UTF_8));
    }

    public static List<OutLineWalletAddress> decryptWallet(String path, String password) throws Exception {
        return decryptWalletFromTxt(new String(Files.readAllBytes(Paths.get(path)), UTF_8), password);
    }

    public static List<OutLineWalletAddress> decryptWalletFromTxt(String text, String password) throws Exception {
        String[] parts = text.trim().split(":");
        byte[] iv = Base64.getDecoder().decode(parts[0]);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, password, iv).doFinal(Base64.getDecoder().decode(parts[1]));
        List<OutLineWalletAddress> list = new ArrayList<>();
        String[] fields = new String(plain, UTF_8).split(",");
        for (int i = 0; i + 1 < fields.length; i += 2) {
            OutLineWalletAddress owa = new OutLineWalletAddress();
            owa.address = fields[i];
            owa.privateKey = fields[i + 1];
            list.add(owa);
        }
        return list;
    }

    private static <T extends TradeBody> T seal(T trade, String token, WalletAddress wa, BigDecimal amount, BigDecimal gas, String toAddr) throws Exception {
        check(addressOf(wa.privateKey).equals(wa.address), "private key does not match the address");
        check(amount.signum() > 0 && gas.signum() >= 0 && !toAddr.isEmpty(), "bad amount, gas or address");
        BigDecimal tokCost = TOK.equals(token) ? amount.add(gas) : gas;
        check(balance(token, wa.address).compareTo(amount) >= 0 && balance(TOK, wa.address).compareTo(tokCost) >= 0, "balance too small");
        credit(token, wa.address, amount.negate());
        credit(token, toAddr, amount);
        credit(TOK, wa.address, gas.negate()); // the gas is spent
        trade.from = wa.address;
        trade.to = toAddr;
        trade.amount = amount;
        trade.gas = gas;
        trade.blockIndex = BigInteger.valueOf(trades.size() + 1); // block 0 is the genesis
        trade.tradeNo = hash(trade.blockIndex + token + wa.address + toAddr + amount + gas);
        trades.add(trade);
        return trade;
    }

    private static <T extends TradeBody> List<T> select(Class<T> type, Predicate<T> test) {
        return trades.stream().filter(type::isInstance).map(type::cast).filter(test).collect(Collectors.toList());
    }

    private static BigDecimal balance(String token, String address) {
        return balances.getOrDefault(token + "." + address, BigDecimal.ZERO);
    }

    private static void credit(String token, String address, BigDecimal amount) {
        balances.put(token + "." + address, balance(token, address).add(amount));
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    private static Cipher cipher(int mode, String password, byte[] iv) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), iv, 65536, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private static String addressOf(String privateKey) throws Exception {
        return "0x" + hash(privateKey).substring(24);
    }

    private static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8));
        return String.format("%064x", new BigInteger(1, digest));
    }
}
