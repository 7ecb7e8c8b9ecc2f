package app.payload;

import com.cyvevex.obneza.sdk.utils.utilities.CryptoUtils;
import app.payload.OtpEngine.ByteUtils;

/**
 * 数据包工具类
 * 用于处理加密参数的验证、转换和数据序列化
 */
public final class PacketUtils {

    /**
     * 判断数据包类型
     * 根据加密状态和控制字节判断数据包的具体类型
     * @param state 加密状态
     * @return 数据包类型 (1-4)
     */
    public static byte classifyPacket(CipherState state) {
        // 模式为0
        if(state.mode == 0) {
            // Mode 0 always yields type 1, before any PIN or counter check is made.
            return 1;
        }

        // Either of the two checks below can set this, and both lead to type 2.
        boolean needsPin = false;

        // 模式为1且密钥缓冲首字节与IV首字节相同
        if(state.mode == 1 && state.keyBuffer[0] == state.ivBuffer[0]) {
            needsPin = true;
        }

        // 寄存器标志要求PIN
        if(state.registers.pinRequired) {
            needsPin = true;
        }

        if(needsPin) {
            return 2;
        }

        // 密钥缓冲首字节与计数器均为0
        if(state.mode > 0 && state.keyBuffer[0] == 0 && state.registers.counter == 0) {
            return 4;
        }

        return 3;
    }

    /**
     * 验证十六进制数据包长度
     * @param hexData 十六进制字符串
     * @return 错误码，0表示验证通过
     */
    public static int validateLength(String hexData) {
        if(hexData == null) {
            return -0xFB1;  // 数据为空
        }

        // The format check runs before the length check, so a malformed string of any length
        // reports -0xFB3.
        if(!CryptoUtils.isHexString(hexData)) {
            return -0xFB3;  // 格式错误
        }

        // At least five characters are needed, because the type digit is read from index 3.
        if(hexData.length() <= 4) {
            return -0xFB2;  // 长度错误
        }

        // 检查数据包类型标识
        int methodIdx = (byte)(hexData.charAt(3) - '0');

        // The four accepted lengths correspond to the fixed 56-byte header read in extractPayload,
        // plus some trailing characters.
        if(methodIdx <= 7) {
            // 类型标识不大于7: 使用固定长度
            if(hexData.length() != 146 && hexData.length() != 142 &&
               hexData.length() != 166 && hexData.length() != 158) {
                return -0xFB2;  // 长度错误
            }
        } else {
            // 其他类型: 长度在范围内
            if(hexData.length() < 205 || hexData.length() > 1964) {
                return -0xFB2;  // 长度错误
            }
        }

        return 0;
    }

    /**
     * 验证密钥长度
     * @param key 密钥字节数组
     * @return 错误码，0表示验证通过
     */
    public static int validateKeyLength(byte[] key) {
        if(key == null) {
            return -0xFA7;  // 密钥为空
        }

        // Only a key of exactly 16 bytes passes; an empty array fails with -0xFA8, not -0xFA7.
        if(key.length != 16) {
            return -0xFA8;  // 密钥长度错误
        }

        return 0;
    }

    /**
     * 构建结果数据包
     * 根据密钥配置状态序列化完整的响应消息
     * @param key1 第一个密钥
     * @param key2 第二个密钥
     * @param serial 序列号
     * @return 构建好的数据包
     */
    public static ProtocolPacket buildResult(byte[] key1, byte[] key2, String serial) {
        ProtocolPacket packet;

        try {
            // 根据密钥配置状况创建相应的上下文
            OtpContext context;
            // When key1 is null but key2 is not, control reaches the two-key branch with a null
            // first key.
            if(key1 == null && key2 == null) {
                // 无密钥：使用序列号
                context = ContextFactory.fromSerial(serial);
            } else if(key2 == null) {
                // 只有第一个密钥
                context = ContextFactory.fromKey(key1);
            } else {
                // 两个密钥
                context = ContextFactory.fromKeys(key1, key2);
            }

            // 开始构建响应结果
            packet = new ProtocolPacket(0);

            // 第一组数据 - 基本会话信息
            packet.setMode(context.session.mode);
            packet.writeInt(context.header.codeLength);
            packet.setName(context.session.label);
            packet.writeBoolean(context.session.enabled);
            packet.writeIntB(context.header.digitCount);
            packet.writeInt(context.session.count);
            packet.writeIntB(context.session.offset);
            packet.writeBooleanD(context.session.flagged);
            packet.writeIntB(context.session.level);
            packet.writeBooleanC(context.session.phase == 0);
            packet.writeIntC(context.session.rank);
            packet.writeByteD(context.header.flagsByte);
            packet.writeIntE(context.session.tier);
            packet.writeIntF(context.header.seedLength);
            // The flag is computed over the open states only, because checkClosed is false.
            packet.writeBooleanE(hasValidPacket(context, false));
            packet.writeBooleanF(context.session.active);
            packet.writeBooleanG(context.session.locked);
            packet.writeBooleanH(context.session.visible);
            packet.writeBooleanI(context.session.paused);

            // 时间戳和状态信息
            packet.writeField(PacketUtils.toPacketResult(context.defaultItem));
            // The timestamp is in whole seconds since the epoch, for example 1700000000123 ms
            // becomes 1700000000.
            packet.setTimestamp(System.currentTimeMillis() / 1000);

            // 第二组数据 - 扩展会话信息
            packet.writeBytes(context.session.buffer);
            packet.writeIntC(context.session.limit);
            packet.writeIntH(context.session.kind);
            packet.writeBooleanJ(context.session.dirty);
            packet.writeByteJ(context.header.version);
            packet.writeByteI(context.header.prefix);
            packet.writeBooleanK(context.header.checkFlag);
            packet.writeByteK(context.header.strictFlag);
            packet.writeBooleanL(context.header.validFlag);
            packet.writeBooleanM(context.session.strict);
            packet.writeIntL(context.session.slot);
            packet.writeByteM(context.header.offsetValue);
            packet.setFlags(context.header.trailer);
            packet.writeByteO(context.header.reserved);
            packet.writeBooleanN(context.header.trailerLength);

            // 序列化所有加密状态
            PacketField[] states = new PacketField[context.count];
            CipherState[] items = context.getItems();
            for (int i = 0; i < context.count; ++i) {
                states[i] = PacketUtils.toPacketResult(items[i]);
            }
            packet.writeFields(states);
        } catch (CodedException e) {
            // A coded failure produces a packet that carries only that code; any other exception
            // is wrapped under -0x1387 with its cause.
            packet = new ProtocolPacket(e.getCode());
        } catch (Exception e) {
            packet = new ProtocolPacket(-0x1387, e);
        }

        return packet;
    }

    /**
     * 检查所有匹配的加密状态是否都有效
     * @param context 数据包上下文
     * @param checkClosed 检查已关闭的状态还是未关闭的状态
     * @return 是否有效
     */
    public static boolean hasValidPacket(OtpContext context, boolean checkClosed) {
        // When the session is not ready, the result is false whatever the items are.
        if(!context.session.ready) {
            return false;
        }

        boolean found = false;
        CipherState[] states = context.getItems();

        for(int i = 0; i < context.count; ++i) {
            CipherState p = states[i];
            // Items whose closed flag does not match the requested side are skipped and leave
            // found unchanged.
            boolean packetMatchedClosed = checkClosed && p.closed;
            boolean packetMatchedOpen = !checkClosed && !p.closed;

            // 只检查与关闭状态匹配的项
            if(packetMatchedClosed || packetMatchedOpen) {
                byte packetType = PacketUtils.determineType(p);
                if((packetType != 1) && (packetType != 2) &&
                   (packetType != 4) && (packetType != 3)) {
                    // Any type outside 1 to 4, such as the disabled type 5, makes the whole check
                    // fail.
                    found = false;
                } else {
                    found = !p.registers.masked &&
                            !p.registers.locked && p.registers.active;
                }

                // The loop stops at the first failing item, so true means every matched item
                // passed. If no item matched, the result is false.
                if(!found) {
                    break;
                }
            }
        }

        return found;
    }

    /**
     * 计算数据校验数字
     * @param data 数据字节数组
     * @param length 数据长度
     * @param allowExtended 为true时按十进制计算，否则按十六进制计算
     * @return 校验数字字节，-1表示计算失败
     */
    public static byte computeCheckDigit(byte[] data, int length, boolean allowExtended) {
        // 参数验证
        if(data == null || data.length < length) {
            return -1;
        }

        int checkDigit = 0;
        byte base = (byte)(allowExtended ? 0x0A : 0x10);        // 基础值
        byte modulus = (byte)(base + 1);                        // 模数值
        byte runningSum = base;                                  // 累加值

        // 计算校验数字
        for(int i = 0; i < length; ++i) {
            byte hexChar = data[i];
            byte hexValue = ByteUtils.hexCharToNibble(hexChar);

            if(hexValue < 0) {
                return -1;  // 字符转换失败
            }

            // 累加逻辑：处理进位和模运算
            byte tempSum = (byte)(runningSum + hexValue);
            if(tempSum > base) {
                tempSum = (byte)(tempSum - base);
            }
            runningSum = (byte)(tempSum << 1);  // 左移一位
            if(runningSum > modulus) {
                runningSum = (byte)(runningSum - modulus);
            }
        }

        // 计算最终校验数字
        byte result = (byte)(modulus - runningSum);
        // A raw result equal to base maps to digit 0.
        if(result != base) {
            checkDigit = result;
        }

        // 转换为ASCII字符：0-9 -> '0'-'9', 10及以上 -> 'A'起
        checkDigit = (checkDigit >= 10) ? (checkDigit - 10 + 'A') : (checkDigit + '0');
        return (byte)checkDigit;
    }

    /**
     * 从十六进制字符串中提取数据包
     * @param hexData 十六进制字符串
     * @return 提取的数据字节数组
     * @throws CodedException 提取失败
     */
    public static byte[] extractPayload(String hexData) throws CodedException {
        // 解析数据包类型
        int methodIdx = (byte)(hexData.charAt(3) - '0');
        int packetLength;

        // 根据类型确定数据包长度
        if(methodIdx < 8) {
            // 类型标识小于8: 使用固定长度
            packetLength = 56;  // 56字节
        } else {
            // 其他类型: 长度由头部给出
            byte[] lengthBytes = CryptoUtils.hexToBytes(hexData.substring(0, 8));
            // The big-endian length is taken from header bytes 2 and 3, and 4 is added to count
            // the header itself. For example 0x00 0x60 gives 100 bytes, which is 200 hex
            // characters.
            packetLength = ((lengthBytes[2] & 0xFF) << 8) + (lengthBytes[3] & 0xFF) + 4;
        }

        // 验证长度
        if(hexData.length() < (packetLength << 1)) {
            throw new CodedException(-0xFB2);  // 长度错误
        }

        // 提取数据包
        return CryptoUtils.hexToBytes(hexData.substring(0, packetLength << 1));
    }

    /**
     * 将加密状态转换为数据包字段
     * @param p 加密状态
     * @return 序列化后的数据包字段
     */
    private static PacketField toPacketResult(CipherState p) {
        PacketField result = new PacketField();

        // A null state serializes as an empty field rather than throwing.
        if(p != null) {
            // 添加所有字段
            result.writeIntB(p.kind);
            result.writeString(p.label);
            result.writeBoolean(p.ready);
            result.writeBooleanC(p.closed);
            result.writeInt(p.offset);
            result.writeIntB(p.length);
            result.writeBooleanB(p.done);
            result.writeByte(p.mode);
            result.writeBytes(p.keyBuffer);
            result.writeBytesB(p.ivBuffer);
            result.writeLong(p.startTime);
            result.writeLongB(p.deadline);
            result.writeBooleanD(p.registers.digitsEnabled);
            result.writeBooleanE(p.registers.tierEnabled);
            result.writeIntC(p.level);
            result.writeBytesC(p.registers.flagBytes);

            // 根据位长度计算位掩码
            long bitLength = p.registers.bitLength;
            int bitMask;
            // In the locked case with a length above 7, the shift uses only bitLength mod 8. For
            // example 10 gives 15<<2=60.
            if(p.registers.locked && bitLength > 7) {
                // 锁定状态且位长度超过7
                bitMask = 15 << (int)(bitLength % 8);
            } else {
                // 正常情况：简单移位
                bitMask = 8 << (int)bitLength;
            }
            result.writeIntC(bitMask);

            // 根据计数添加相应的标识字符串
            String modeString = null;
            switch(p.count) {
            case 1:
                modeString = "3F99";
                break;
            case 2:
                modeString = "2E84";
                break;
            case 3:
                modeString = "3E91";
                break;
            case 4:
                modeString = "209B";
                break;
            }

            // Counts outside 1 to 4 add no identifier bytes at all.
            if(modeString != null) {
                result.writeBytesB(CryptoUtils.decryptFixedString(modeString));
            }

            // 添加标签启用标志
            result.writeBooleanF(p.registers.labelEnabled);
        }

        return result;
    }

    /**
     * 确定加密状态的类型
     * 根据标志位模式识别不同的数据包类型
     * @param p 加密状态
     * @return 数据包类型 (1-5)
     */
    public static byte determineType(CipherState p) {
        byte packetType;

        if(p.registers.disabled) {
            packetType = 5;  // 禁用状态
        } else {
            // Bit 0x2000000 is cleared first, so the patterns match whether or not that bit is
            // set.
            long flagPattern = (ByteUtils.bytesToInt(p.registers.flagBytes) & ~0x2000000L);
            if(flagPattern == 0x5200L || flagPattern == 0xE801L) {
                packetType = 1;
            } else if(flagPattern == 0xFFL || flagPattern == 0xB00D0L) {
                packetType = 2;
            } else if(flagPattern == 0xFD300L || flagPattern == 0x70000L || flagPattern == 0x75000L
                    || flagPattern == 0x30000L || flagPattern == 0x35000L || flagPattern == 0x530000L
                    || flagPattern == 0x605000L) {
                packetType = 3;
            } else {
                // Falling through to classifyPacket can only give 1 to 4, so 5 comes only from the
                // disabled flag.
                packetType = classifyPacket(p);  // 使用详细分类
            }
        }

        return packetType;
    }

    public static int validateHeader(byte[] header) {
        if (CryptoUtils.isAllZero(header)) {
            return -0xfa1;
        } else {
            int firstByte = header[0];
            // The header must be exactly 56 bytes and start with 0x38; every later check reads
            // fixed offsets up to 53.
            if (header.length != 56 || firstByte != 0x38) {
                return -0xfa2;
            } else if ((header[21] & 0xff) != 27 &&
                    (header[21] & 0xff) != 47 &&
                    (header[21] & 0xff) != 139 &&
                    (header[21] & 0xff) != 159 &&
                    (header[21] & 0xff) != 34 &&
                    (header[21] & 0xff) != 54 &&
                    (header[21] & 0xff) != 146 &&
                    (header[21] & 0xff) != 166 &&
                    (header[21] & 0xff) != 30 &&
                    (header[21] & 0xff) != 46 &&
                    (header[21] & 0xff) != 142 &&
                    (header[21] & 0xff) != 158) {
                return -0xfa3;
            } else {
                byte secondByte = header[23];
                if (secondByte != 0 && secondByte != 1 && secondByte != 2 && secondByte != 15) {
                    return -0xfa3;
                } else {
                    byte thirdByte = header[24];
                    // A value of 15 in byte 23 lifts the 4..15 range limit on byte 24.
                    if (secondByte != 15 && (thirdByte < 4 || thirdByte > 15)) {
                        return -0xfa3;
                    } else {
                        byte fourthByte = header[25];
                        if (fourthByte != 0 && fourthByte != 1 && fourthByte != 2) {
                            return -0xfa3;
                        } else {
                            byte fifthByte = header[26];
                            if (fifthByte >= 0 && fifthByte <= 9) {
                                byte sixthByte = header[27];
                                if (sixthByte != 15 && (sixthByte < 0 || sixthByte > 9)) {
                                    return -0xfa3;
                                } else {
                                    int ninthByte = (header[28] & 0xff);
                                    if (ninthByte < 10 || ninthByte > 200) {
                                        return -0xfa3;
                                    } else {
                                        int seventhByte = (header[29] & 0xf0) >> 4;
                                        // The nibble is always between 0 and 15, so this test
                                        // always passes; only the rule that a non-zero nibble
                                        // requires byte 30 to equal 1 can reject.
                                        if (seventhByte >= 0 && seventhByte <= 255) {
                                            byte eighthByte = header[30];
                                            if (seventhByte != 0 && eighthByte != 1) {
                                                return -0xfa3;
                                            } else {
                                                int minOtpLen = header[36] & 15;
                                                byte otpType = header[39];
                                                // A zero length nibble means 16.
                                                if (minOtpLen == 0) {
                                                    minOtpLen = 16;
                                                }

                                                int maxDigitLen = 16;
                                                // Type 2 allows up to 20 digits and maps nibbles 1
                                                // to 4 to 17 to 20; without type 2 those small
                                                // values fail the minimum of 4.
                                                if (otpType == 2) {
                                                    maxDigitLen = 20;
                                                    switch (minOtpLen) {
                                                        case 1:
                                                            minOtpLen = 17;
                                                            break;
                                                        case 2:
                                                            minOtpLen = 18;
                                                            break;
                                                        case 3:
                                                            minOtpLen = 19;
                                                            break;
                                                        case 4:
                                                            minOtpLen = 20;
                                                    }
                                                }

                                                if (minOtpLen >= 4 && minOtpLen <= maxDigitLen) {
                                                    int otpDigits = (header[36] & 240) >> 4;
                                                    if (otpDigits >= 0 && otpDigits <= 10) {
                                                        // The length plus the digit count must fit within
                                                        // the maximum. For example 16+1 exceeds 16, so it is
                                                        // rejected.
                                                        if (minOtpLen + otpDigits > maxDigitLen) {
                                                            return -0xfa3;
                                                        } else if (header[37] == 1 && otpDigits > 0) {
                                                            return -0xfa3;
                                                        } else {
                                                            // The same length and type rules are applied a
                                                            // second time to bytes 45, 46 and 49.
                                                            int minCardLen = header[45] & 15;
                                                            byte type = header[49];
                                                            if (type >= 0 && type <= 2) {
                                                                if (minCardLen == 0) {
                                                                    minCardLen = 16;
                                                                }

                                                                maxDigitLen = 16;
                                                                if (type == 2) {
                                                                    maxDigitLen = 20;
                                                                    switch (minCardLen) {
                                                                        case 1:
                                                                            minCardLen = 17;
                                                                            break;
                                                                        case 2:
                                                                            minCardLen = 18;
                                                                            break;
                                                                        case 3:
                                                                            minCardLen = 19;
                                                                            break;
                                                                        case 4:
                                                                            minCardLen = 20;
                                                                    }
                                                                }

                                                                if (minCardLen >= 4 && minCardLen <= maxDigitLen) {
                                                                    int cardLen = (header[45] & 240) >> 4;
                                                                    if (cardLen >= 0 && cardLen <= 10) {
                                                                        if (minCardLen + cardLen > maxDigitLen) {
                                                                            return -0xfa3;
                                                                        } else if (header[46] == 1 && cardLen > 0) {
                                                                            return -0xfa3;
                                                                        } else {
                                                                            byte alphamericpass = header[47];
                                                                            if (alphamericpass >= 0 && alphamericpass <= 3) {
                                                                                byte ofdata = header[48];
                                                                                if (ofdata >= 0 && ofdata <= 8) {
                                                                                    int tenthByte = header[50] & 15;
                                                                                    if (tenthByte != 15 && (tenthByte < 0 || tenthByte > 9)) {
                                                                                        return -0xfa3;
                                                                                    } else {
                                                                                        int elevenByte = (header[50] & 240) >> 4;
                                                                                        if (elevenByte >= 0 && elevenByte <= 1) {
                                                                                            int twelfthByte = header[51] & 15;
                                                                                            if (twelfthByte >= 0 && twelfthByte <= 7) {
                                                                                                int thirteenByte = (header[51] & 240) >> 4;
                                                                                                if (thirteenByte >= 0 && thirteenByte <= 3) {
                                                                                                    int fourteenthByte = header[52] & 15;
                                                                                                    if (fourteenthByte >= 0 && fourteenthByte <= 7) {
                                                                                                        int fifteenthByte = (header[52] & 240) >> 4;
                                                                                                        if (fifteenthByte >= 0 && fifteenthByte <= 3) {
                                                                                                            byte sixteenthByte = header[53];
                                                                                                            if (sixteenthByte >= 0 && sixteenthByte <= 1) {
                                                                                                                return 0;
                                                                                                            } else {
                                                                                                                return -0xfa3;
                                                                                                            }
                                                                                                        } else {
                                                                                                            return -0xfa3;
                                                                                                        }
                                                                                                    } else {
                                                                                                        return -0xfa3;
                                                                                                    }
                                                                                                } else {
                                                                                                    return -0xfa3;
                                                                                                }
                                                                                            } else {
                                                                                                return -0xfa3;
                                                                                            }
                                                                                        } else {
                                                                                            return -0xfa3;
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    return -0xfa3;
                                                                                }
                                                                            } else {
                                                                                return -0xfa3;
                                                                            }
                                                                        }
                                                                    } else {
                                                                        return -0xfa3;
                                                                    }
                                                                } else {
                                                                    return -0xfa3;
                                                                }
                                                            } else {
                                                                return -0xfa3;
                                                            }
                                                        }
                                                    } else {
                                                        return -0xfa3;
                                                    }
                                                } else {
                                                    return -0xfa3;
                                                }
                                            }
                                        } else {
                                            return -0xfa3;
                                        }
                                    }
                                }
                            } else {
                                return -0xfa3;
                            }
                        }
                    }
                }
            }
        }
    }

    public static byte[] computeOtp(OtpContext data, CipherState state, String targetToEncrypt, boolean validateStrict) {
        // Validity is checked on the same open or closed side as the given state.
        boolean isValid = PacketUtils.hasValidPacket(data, state.closed);
        boolean canProcess = false;
        byte[] resultByteArray = null;
        if (validateStrict || (data.header.strictFlag && isValid)) {
            canProcess = true;
        }

        // The result is null when the target is empty, or when neither the strict session flag nor
        // canProcess allows the computation.
        if (!CryptoUtils.isNullOrEmpty(targetToEncrypt) && (data.session.strict || canProcess)) {
            byte[] hashBytes = CryptoUtils.processWithKey((byte)3, targetToEncrypt.getBytes()).getData();
            byte[] prefixBytes = ByteUtils.copyRange(hashBytes, 0, 4);
            // Only the first four hash bytes are used, as an integer.
            long otpInteger = ByteUtils.bytesToInt(prefixBytes);
            if (data.session.weight == 0) {
                // Without a decimal weight, the value is shifted down to slot bits, with 5 extra
                // bits freed when strict mode appends the offset below.
                otpInteger >>= 32 - data.session.slot + (data.session.strict ? 5 : 0);
            }

            if (data.session.strict) {
                otpInteger <<= 5;
                otpInteger += data.header.offsetValue;
            }

            // A non-zero weight keeps the last weight decimal digits. For example, weight 6
            // reduces the value mod 1000000.
            if (data.session.weight != 0) {
                long value = 1L;

                for(int i = 0; i < data.session.weight; ++i) {
                    value *= 10L;
                }

                otpInteger %= value;
            }

            resultByteArray = ByteUtils.intToBytes(otpInteger);
        }

        return resultByteArray;
    }
}
