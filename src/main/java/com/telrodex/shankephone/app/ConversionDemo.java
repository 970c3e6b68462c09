/*
 * Prints the binary form of 115 ("1110011"), parses it back to 115, parses hex "49" and "2F" to 73
 * and 47, then prints a formatted price.
 */
package com.telrodex.shankephone.app;

import com.telrodex.shankephone.coffee.utils.MoneyFormatter;

public class ConversionDemo {
    public static void main(String[] args) {
        System.out.println("Hello World!");

        //十进制转成二进制
        String string = Integer.toBinaryString(115);

        System.out.println(string);

        //将二进制数转成十进制
        System.out.println(Integer.valueOf("1110011",2));

        // Radix 16 gives 4*16+9 = 73 here and 2*16+15 = 47 below.
        System.out.println(Long.parseLong("49", 16));

        System.out.println(Long.parseLong("2F", 16));


        System.out.println(MoneyFormatter.formatPrice(200f, 0));
    }
}
