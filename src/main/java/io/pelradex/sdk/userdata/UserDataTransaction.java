/*
 * Builds an ordered list of wallet and inventory operations, checks all of them against the stored
 * user data, then applies them one by one through PelradexSDK and reports one merged result.
 * Transaction holds a single operation. Each TransactionSequence builder method appends one
 * operation and returns the sequence for chaining. submit runs validateTransactions over the whole
 * list before anything is applied. It then makes one SDK call per operation and folds each result
 * into a running UpdatedUserData with updateTransactionData. Finally it sends one player data
 * update event and calls playerDataUpdated on the custom callback, or on the SDK default when none
 * was set.
 */
package io.pelradex.sdk.userdata;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.items.Item;
import io.pelradex.sdk.models.userdata.UpdatedUserData;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.models.userdata.inventory.UniquePlayerItem;
import io.pelradex.sdk.models.userdata.wallet.PlayerCurrency;
import io.pelradex.sdk.userdata.playerdata.functions.PlayerDataSending;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

public class UserDataTransaction {

    /**
     * One queued operation. source picks the wallet or inventory branch in submit, type picks the
     * inventory call, and operation picks add, subtract or update. For unique items entityId is 0
     * and the item travels in uniquePlayerItem. amount is then 1 for add, -1 for remove and 0 for
     * update, but submit never passes it on for unique items or gachas.
     */
    public static class Transaction {
        public String source, operation, type;
        public int entityId, amount;
        public UniquePlayerItem uniquePlayerItem;
        public Transaction(String source, String operation, String type, int entityId, int amount, UniquePlayerItem uniquePlayerItem) {
            this.source = source;
            this.operation = operation;
            this.type = type;
            this.entityId = entityId;
            this.amount = amount;
            this.uniquePlayerItem = uniquePlayerItem;
        }
    }

    public static class TransactionSequence {

        /**
         * These are compile-time constants, which lets them serve as case labels in the switches
         * of validateTransactions and submit. A new value therefore needs a case in both methods.
         */
        public static final String OperationAdd = "Add", OperationSubtract = "Subtract", OperationUpdate = "Update",
                TypeCurrency = "Currency", TypeGacha = "Gacha", TypeItem = "Item", TypeUniqueItem = "UniqueItem",
                SourceWallet = "Wallet", SourceInventory = "Inventory";

        /**
         * Operations in the order they were queued; validation and submission both walk this
         * order, and nothing in this class clears the list after submit.
         */
        private ArrayList<Transaction> transactions = new ArrayList<>();
        /**
         * Set by addCustomCallback; when it is still null, submit falls back to the SDK's default
         * user data callbacks.
         */
        private UserDataCallbacks callback;

        /**
         * Each builder method only appends one Transaction and returns the same sequence so calls
         * can be chained; no check happens until submit.
         */
        public TransactionSequence addCurrency(int currencyId, int currencyAmount) {
            transactions.add(new Transaction(SourceWallet, OperationAdd, TypeCurrency, currencyId, currencyAmount, null));
            return this;
        }

        public TransactionSequence subtractCurrency(int currencyId, int currencyAmount) {
            transactions.add(new Transaction(SourceWallet, OperationSubtract, TypeCurrency, currencyId, currencyAmount, null));
            return this;
        }

        public TransactionSequence addItem(int itemId, int itemAmount) {
            transactions.add(new Transaction(SourceInventory, OperationAdd, TypeItem, itemId, itemAmount, null));
            return this;
        }

        public TransactionSequence subtractItem(int itemId, int itemAmount) {
            transactions.add(new Transaction(SourceInventory, OperationSubtract, TypeItem, itemId, itemAmount, null));
            return this;
        }

        /**
         * A gacha always counts as one; validation requires the player to already hold that gacha
         * item.
         */
        public TransactionSequence openGacha(int gachaId) {
            transactions.add(new Transaction(SourceInventory, OperationAdd, TypeGacha, gachaId, 1, null));
            return this;
        }

        public TransactionSequence addUniqueItem(UniquePlayerItem uniquePlayerItem) {
            transactions.add(new Transaction(SourceInventory, OperationAdd, TypeUniqueItem, 0, 1, uniquePlayerItem));
            return this;
        }

        public TransactionSequence updateUniqueItem(UniquePlayerItem uniquePlayerItem) {
            transactions.add(new Transaction(SourceInventory, OperationUpdate, TypeUniqueItem, 0, 0, uniquePlayerItem));
            return this;
        }

        public TransactionSequence removeUniqueItem(UniquePlayerItem uniquePlayerItem) {
            transactions.add(new Transaction(SourceInventory, OperationSubtract, TypeUniqueItem, 0, -1, uniquePlayerItem));
            return this;
        }

        /**
         * Replaces any earlier callback, so submit uses only the last one set.
         */
        public TransactionSequence addCustomCallback(UserDataCallbacks callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Folds one operation's result into the running total by matching ids. The balance or
         * amount is overwritten by the newer value, while deltas add up. Example: a first result
         * for currency 3 with balance 110 and delta 10, followed by one with balance 105 and delta
         * -5, leaves balance 105 and delta 5. Ids not yet present are collected and appended after
         * the scan. Unique items are appended without any matching.
         */
        private void updateTransactionData(UpdatedUserData transactionData, UpdatedUserData newTransactionData) {
            ArrayList<PlayerCurrency> additionalCurrencyArray = new ArrayList<>();

            for (PlayerCurrency newPlayerCurrency : newTransactionData.currencies) {
                boolean found = false;
                for (PlayerCurrency playerCurrency : transactionData.currencies) {
                    if (newPlayerCurrency.getId() == playerCurrency.getId()) {
                        playerCurrency.setCurrentBalance(newPlayerCurrency.getCurrentBalance());
                        playerCurrency.setDelta(playerCurrency.getDelta() + newPlayerCurrency.getDelta());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    additionalCurrencyArray.add(newPlayerCurrency);
                }
            }

            transactionData.currencies.addAll(additionalCurrencyArray);

            ArrayList<PlayerItem> additionalItemArray = new ArrayList<>();

            for (PlayerItem newPlayerItem : newTransactionData.items) {
                boolean found = false;
                for (PlayerItem playerItem : transactionData.items) {
                    if (newPlayerItem.getId() == playerItem.getId()) {
                        playerItem.setAmount(newPlayerItem.getAmount());
                        playerItem.setDelta(playerItem.getDelta() + newPlayerItem.getDelta());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    additionalItemArray.add(newPlayerItem);
                }
            }

            transactionData.items.addAll(additionalItemArray);

            transactionData.uniqueItems.addAll(newTransactionData.uniqueItems);

            // Only one gacha result is kept. If a sequence opens several, the last one overwrites
            // the earlier ones; an operation that opened no gacha leaves it.
            if (newTransactionData.gachaId != 0) {
                transactionData.gachaId = newTransactionData.gachaId;
                transactionData.gachaPosition = newTransactionData.gachaPosition;
            }
        }

        /**
         * Checks every operation against the user data as stored before any of them runs. It
         * returns false at the first failure, or when there is no user data. Currencies and held
         * items are checked against the stored figure, not a running total: with a balance of 5,
         * two subtractions of 3 each pass here. Adding a currency or an item only needs that
         * currency or item to exist.
         */
        private boolean validateTransactions(Context context, ArrayList<Transaction> transactions) {

            LoggingUtil.d("Validating transactions");

            UserData userData = UserDataManager.getInstance(context).getUserData();

            if (userData == null) {
                return false;
            }

            for (Transaction transaction : transactions) {

                switch (transaction.source) {
                    case SourceWallet:

                        PlayerCurrency playerCurrency = UserDataManager.getInstance(context).getPlayerDataManager().getPlayerCurrency(transaction.entityId);

                        if (playerCurrency == null) {
                            return false;
                        } else {
                            if (transaction.operation.equals(OperationSubtract)) {
                                // Example: a balance of 5 and an amount of 7 give -2, so the whole
                                // sequence is rejected; taking exactly the balance, which leaves
                                // 0, is allowed.
                                if (playerCurrency.getCurrentBalance() - transaction.amount < 0) {
                                    return false;
                                }
                            }
                        }

                        break;
                    case SourceInventory:

                        switch (transaction.type) {
                            case TypeGacha:

                                PlayerItem gacha = userData.getInventory().getItemsMap().get(transaction.entityId);
                                Item gachaItem = PelradexGameDataManager.getInstance(context).getGacha(transaction.entityId);

                                // A gacha passes only if the player holds at least one, the game
                                // data marks it as a gacha, and the held entry has content.
                                if (gacha == null || gachaItem == null || !gachaItem.isGacha() || gacha.getAmount() < 1 || gacha.getContent().isEmpty()) {
                                    return false;
                                }

                                break;
                            case TypeItem:

                                Item item = PelradexGameDataManager.getInstance(context).getItem(transaction.entityId);

                                if (item == null) {
                                    return false;
                                } else {
                                    PlayerItem playerItem = userData.getInventory().getItemsMap().get(item.getId());

                                    if (playerItem != null) {
                                        if (transaction.operation.equals(OperationSubtract)) {
                                            if (playerItem.getAmount() - transaction.amount < 0) {
                                                return false;
                                            }
                                        }
                                    } else if (transaction.operation.equals(OperationSubtract)) {
                                        // An item the player does not hold can only be taken as far
                                        // as earlier operations of this sequence add it.
                                        int added = 0;
                                        // indexOf finds this exact Transaction object, because
                                        // Transaction does not override equals, so only operations
                                        // queued before it are summed. Example: adding 3 and then
                                        // subtracting 2 of an unheld item gives 3 - 2 = 1 and
                                        // passes. Queuing the subtraction first gives 0 - 2 and
                                        // fails.
                                        for (Transaction earlier : transactions.subList(0, transactions.indexOf(transaction))) {
                                            if (TypeItem.equals(earlier.type) && OperationAdd.equals(earlier.operation) && earlier.entityId == transaction.entityId) {
                                                added += earlier.amount;
                                            }
                                        }
                                        if (added - transaction.amount < 0) {
                                            return false;
                                        }
                                    }
                                }

                                break;
                            case TypeUniqueItem:

                                if (transaction.uniquePlayerItem == null) {
                                    return false;
                                }

                                // Adding needs a unique id that is not yet in the inventory;
                                // removing and updating need one that is already there.
                                switch (transaction.operation) {
                                    case OperationSubtract:
                                    case OperationUpdate:
                                        if (!userData.getInventory().getUniqueItemsMap().containsKey(transaction.uniquePlayerItem.getUniqueId())) {
                                            return false;
                                        }
                                        break;
                                    case OperationAdd:
                                        if (userData.getInventory().getUniqueItemsMap().containsKey(transaction.uniquePlayerItem.getUniqueId())) {
                                            return false;
                                        }
                                        break;
                                }

                                break;
                        }
                        break;
                }
            }

            LoggingUtil.d("Transactions valid");

            return true;
        }

        /**
         * Nothing is applied unless every operation validates. Each operation is then sent through
         * PelradexSDK with the shared reason, details, location and transaction id, and its result
         * is merged. The first null result reports ErrorCodes.TransactionOperation and returns at
         * once. In that case no update event is sent and playerDataUpdated is not called.
         */
        public void submit(Context context, String reason, String reasonDetails, String location, String transactionId) {

            UserDataCallbacks callback = this.callback;
            if (callback == null) {
                callback = PelradexSDK.getInstance(context).getUserDataCallbacks();
            }

            if (validateTransactions(context, transactions)) {

                UpdatedUserData transactionData = new UpdatedUserData();

                for (Transaction transaction : transactions) {

                    // Stays null if no case matches, and the check below treats that the same as a
                    // failed operation.
                    UpdatedUserData newTransactionData = null;

                    switch (transaction.source) {
                        case SourceWallet:
                            switch (transaction.operation) {
                                case OperationAdd:
                                    newTransactionData = PelradexSDK.getInstance(context).addCurrencyToWallet(transaction.entityId, transaction.amount, reason, reasonDetails, location, transactionId, true, null);
                                    break;
                                case OperationSubtract:
                                    newTransactionData = PelradexSDK.getInstance(context).subtractCurrencyFromWallet(transaction.entityId, transaction.amount, reason, reasonDetails, location, transactionId, true, null);
                                    break;
                            }
                            break;
                        case SourceInventory:
                            switch (transaction.type) {
                                case TypeGacha:
                                    // Unlike the other calls, the gacha call is given null where
                                    // the others pass transactionId.
                                    newTransactionData = PelradexSDK.getInstance(context).openGacha(transaction.entityId, reason, reasonDetails, location, null, true, null);
                                    break;
                                case TypeItem:
                                    if (transaction.operation.equals(OperationAdd)) {
                                        newTransactionData = PelradexSDK.getInstance(context).addItemToInventory(transaction.entityId, transaction.amount, reason, reasonDetails, location, transactionId, true, null);
                                    } else if (transaction.operation.equals(OperationSubtract)) {
                                        newTransactionData = PelradexSDK.getInstance(context).subtractItemFromInventory(transaction.entityId, transaction.amount, reason, reasonDetails, location, transactionId, true, null);
                                    }
                                    break;
                                case TypeUniqueItem:

                                    switch (transaction.operation) {
                                        case OperationAdd:
                                            newTransactionData = PelradexSDK.getInstance(context).addUniqueItemToInventory(transaction.uniquePlayerItem, reason, reasonDetails, location, transactionId, true, null);
                                            break;
                                        case OperationSubtract:
                                            newTransactionData = PelradexSDK.getInstance(context).removeUniqueItemFromInventory(transaction.uniquePlayerItem, reason, reasonDetails, location, transactionId, true, null);
                                            break;
                                        case OperationUpdate:
                                            newTransactionData = PelradexSDK.getInstance(context).updateUniqueItemFromInventory(transaction.uniquePlayerItem, reason, reasonDetails, location, transactionId, true, null);
                                            break;
                                    }
                            }
                            break;
                    }

                    if (newTransactionData == null) {
                        callback.userDataError(ErrorCodes.TransactionOperation);
                        return;
                    } else {
                        updateTransactionData(transactionData, newTransactionData);
                    }
                }

                // Set only once, on the merged result, after every operation has returned data.
                transactionData.transactionId = transactionId;

                // Read again after the operations ran, so the single update event carries whatever
                // state is stored at that point.
                UserData userData = UserDataManager.getInstance(context).getUserData();

                if (userData == null) {
                    callback.userDataError(ErrorCodes.TransactionOperation);
                } else {

                    PlayerDataSending.sendUpdatePlayerDataEvent(context, PelradexSDK.getInstance(context).getGson(),
                            userData, null, reason, reasonDetails, location, transactionId, null, null);

                    callback.playerDataUpdated(reason, transactionData, PelradexSDK.getInstance(context).getWallet(), PelradexSDK.getInstance(context).getInventory());
                }

            } else {
                callback.userDataError(ErrorCodes.TransactionOperation);
            }
        }
    }

    /**
     * Entry point for building; each call returns a new, empty sequence.
     */
    public static TransactionSequence Builder() {
        return new TransactionSequence();
    }

}
