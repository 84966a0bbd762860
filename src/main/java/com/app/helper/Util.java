package com.app.helper;

import com.app.collection.CollectionDetailInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Print helpers.
 */
public class Util {

    /**
     * The print text of a collection's bags: one "colour  weight kg  barcode" line per bag, then
     * the bag count and the total weight with three decimals.
     */
    public static String getDataForPrint(List<CollectionDetailInfo> list) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.000");
        StringBuilder text = new StringBuilder();
        double total = 0;
        for (CollectionDetailInfo info : list) {
            text.append(info.color).append("  ").append(info.weight).append(" kg  ").append(info.barCode).append("\n");
            total += Double.parseDouble(info.weight);
        }
        text.append("Total bags: ").append(list.size()).append("\n");
        text.append("Total weight: ").append(decimalFormat.format(total)).append(" kg");
        return text.toString();
    }
}
